/*
 * Shows a table of shoe sizes, one row per ShoeSizeModel. Each row fills five text views with the
 * model's US, Euro, UK, inches and centimetre values. The list is fixed at construction; no method
 * here replaces it or handles taps.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.ShoeSizeModel
import ids.ViewIds
import java.util.ArrayList

open class SizeCheckAdapter(lstSizeCheck: ArrayList<ShoeSizeModel>) : RecyclerView.Adapter<SizeCheckAdapter.SizeCheckViewHolder>() {
    /**
     * Holds the caller's list object itself, so the row count follows that list's current size on
     * each getItemCount call.
     */
    private var sizeList: ArrayList<ShoeSizeModel> = lstSizeCheck

    class SizeCheckViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: SizeCheckViewHolder, position: Int) {
        val model = sizeList[position]
        /**
         * Values are set as given, with no formatting or unit added here.
         */
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvUsSize).text = model.usSize
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvEuroSize).text = model.euroSize
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvUkSize).text = model.ukSize
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvInchesSize).text = model.inchesSize
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCmSize).text = model.cmSize
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeCheckViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_size_check, parent, false)
        return SizeCheckViewHolder(v)
    }

    override fun getItemCount(): Int {
        return sizeList.size
    }


}
