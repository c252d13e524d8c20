/*
 * Lists notes as title and description rows and marks those whose isSelected is set. A long press
 * on any row turns on selection mode, and after that plain taps also report onNoteSelected instead
 * of onNoteClick. Only setSelectionMode(false), called from outside, turns the mode off. setNotes
 * replaces the list and redraws every row, so changed isSelected flags show only after it or
 * another notify call.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import interfaces.EasyNoteClickListener
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.database.tables.TblEasyNote

class EasyNoteAdapter(
    lstModel: List<TblEasyNote>,
    private val clickListener: EasyNoteClickListener
) : RecyclerView.Adapter<EasyNoteAdapter.EasyNoteViewHolder>() {

    private var selectionMode: Boolean = false
    private var lstModel: List<TblEasyNote> = lstModel

    class EasyNoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EasyNoteViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notes, parent, false)
        return EasyNoteViewHolder(view)
    }

    override fun onBindViewHolder(holder: EasyNoteViewHolder, position: Int) {
        val data: TblEasyNote = lstModel[position]

        if (data.isSelected) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivSelected).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when selection changes.
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivSelected).visibility = View.INVISIBLE
        }

        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvNoteTitle).text = data.noteTitle
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvNoteDescription).text = data.noteDescription

        // A long press switches to selection mode
        holder.itemView.setOnLongClickListener {
            if (!selectionMode) {
                selectionMode = true
            }
            // The position captured here is the one from this row's latest bind, not a later place
            // the item may move to.
            this.clickListener.onNoteSelected(data, position)
            true
        }

        holder.itemView.setOnClickListener {
            if (selectionMode) {
                this.clickListener.onNoteSelected(data, position)
            } else {
                clickListener.onNoteClick(data)
            }
        }
    }

    override fun getItemCount(): Int = lstModel.size

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    fun setNotes(lstNote: List<TblEasyNote>) {
        this.lstModel = lstNote
        notifyDataSetChanged()
    }

}
