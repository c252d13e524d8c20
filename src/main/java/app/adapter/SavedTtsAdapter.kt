/*
 * Lists saved text-to-speech audio records with an initial letter, name, path, time, date and a
 * selection tick. It leaves what a tap or a long press does to a subclass, through two abstract
 * callbacks. Each bind sets the tick and the initial badge from the record's selected flag, so the
 * two always show opposite states. It also hides the divider under the last row. Both callbacks
 * receive the row's tick view, so a subclass can update that tick right away without waiting for a
 * rebind. updateData replaces the list and rebinds every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.dialog.formatDateShort
import app.dialog.formatTime
import app.dialog.setVisibleIf
import ids.ViewIds
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.database.tables.SavedTtsAudioTbl

/**
 * The class is abstract, so every use must supply onFileClicked and onFileLongPressed. The context
 * is stored but is not read in the code here.
 */
abstract class SavedTtsAdapter(
    private val context: Context,
    private var savedTtsList: List<SavedTtsAudioTbl>
) : RecyclerView.Adapter<SavedTtsAdapter.SavedTtsViewHolder>() {

    /**
     * Called when a file is clicked.
     */
    abstract fun onFileClicked(model: SavedTtsAudioTbl, imgSelected: AppCompatImageView?)

    /**
     * Called when a file is long-pressed.
     */
    abstract fun onFileLongPressed(model: SavedTtsAudioTbl, imgSelected: AppCompatImageView?)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedTtsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_saved_tts_file, parent, false)
        return SavedTtsViewHolder(view)
    }

    /**
     * The order matters only in that the tick and the initial badge are both set from
     * data.selected, which shows exactly one of them.
     */
    override fun onBindViewHolder(holder: SavedTtsViewHolder, position: Int) {
        val data = savedTtsList[position]

        // Show or hide the selection tick
        val imgSelected = holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivTick)
        // The imgSelected lookup is done again in the click handlers rather than reused from here,
        // so the callbacks get the view from the holder at the time of the click.
        setVisibleIf(imgSelected, data.selected)
        setInitialVisibility(holder.itemView, data.selected)

        // Set file details
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFileInitial).text = data.fileName[0].toString()
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFileName).text = data.fileName.toString()
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFilePath).text = data.filePath.toString()
        // Time and date are both taken from the same savedTime value, converted to a long.
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvTime).text = formatTime(data.savedTime.toLong())
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvDate).text = formatDateShort(data.savedTime.toLong())

        // Handle item click
        holder.itemView.setOnClickListener { onItemClick(data, holder, it) }
        // Returning true from the long-press handler consumes the gesture, so onFileClicked is not
        // also called for it.
        holder.itemView.setOnLongClickListener { onItemLongClick(data, holder, it) }

        // Manage visibility based on the position in the list
        try {
            // For example, with three records only position 2 has its divider hidden. After
            // updateData all rows are rebound, so the row that used to be last shows its divider
            // again.
            if (position == savedTtsList.lastIndex)
                holder.itemView.findViewById<View>(ViewIds.viewTtsDivider).visibility = View.GONE
            else
                holder.itemView.findViewById<View>(ViewIds.viewTtsDivider).visibility = View.VISIBLE
        } catch (e: Exception) {
            // If the divider lookup or the visibility change throws, the error is printed and the
            // rest of the already-finished bind is kept.
            e.printStackTrace()
        }
    }

    /**
     * Hides the file initial layout while the item is selected.
     */
    private fun setInitialVisibility(view: View, selected: Boolean) {
        // INVISIBLE keeps the badge's space, so the tick can appear in the same place without
        // moving the name text.
        if (selected)
            view.findViewById<ConstraintLayout>(ViewIds.clFileInitial).visibility = View.INVISIBLE
        else
            view.findViewById<ConstraintLayout>(ViewIds.clFileInitial).visibility = View.VISIBLE
    }


    /**
     * The model and the holder's current tick view are both handed to the subclass. The view
     * parameter is not used.
     */
    private fun onItemClick(data: SavedTtsAudioTbl, holder: SavedTtsViewHolder, view: View?) {
        val imgSelected = holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivTick)
        onFileClicked(data, imgSelected)
    }

    /**
     * The tick view is passed here too, so the subclass can show a selection as soon as it starts
     * one with a long press.
     */
    private fun onItemLongClick(data: SavedTtsAudioTbl, holder: SavedTtsViewHolder, view: View?): Boolean {
        val imgSelected = holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivTick)
        onFileLongPressed(data, imgSelected)
        return true
    }

    override fun getItemCount(): Int = savedTtsList.size

    /**
     * Updates the RecyclerView data.
     */
    fun updateData(updatedData: List<SavedTtsAudioTbl>) {
        // The given list is stored by reference, and notifyDataSetChanged rebinds every visible
        // row with no item animations.
        this.savedTtsList = updatedData
        notifyDataSetChanged()
    }

    /**
     * ViewHolder class to hold the views for each saved TTS item.
     */
    class SavedTtsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
