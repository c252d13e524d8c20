/*
 * Shows a list of audio recordings as rows with the file name, the path and a selection mark, and
 * turns taps and long presses into listener callbacks. onCreateViewHolder inflates the row and
 * onBindViewHolder fills it from the model at that position. The bind also attaches listeners that
 * pass the row's model and position on. A boolean selection mode decides whether a plain tap means
 * "open" or "toggle selection". A long press switches the mode on, and only setSelectionMode can
 * switch it off.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import interfaces.AudioRecordClickListener
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.AudioRecordModel

/**
 * Adapter for displaying audio recording items in a RecyclerView.
 * Handles user interactions such as clicking on items and selecting them.
 */
class AudioRecordAdapter(
    private var lstModel: List<AudioRecordModel>,
    private val recordingClickListener: AudioRecordClickListener
) : RecyclerView.Adapter<AudioRecordAdapter.AudioRecordViewHolder>() {

    /**
     * The first long press sets this to true. While it is true, plain taps are sent to
     * onRecordingSelect instead of onRecordingClick. Changing it does not rebind any rows.
     */
    private var selectionMode: Boolean = false // Flag to indicate selection mode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioRecordViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_all_audio_recording, parent, false)
        return AudioRecordViewHolder(view)
    }

    /**
     * Every visible field is set on every bind, in both branches, because recycled holders still
     * carry the state of the row they showed before.
     */
    override fun onBindViewHolder(holder: AudioRecordViewHolder, position: Int) {
        val data = lstModel[position]

        // Show selection indicator
        if (data.isSelected)
            // INVISIBLE rather than GONE keeps the row layout the same width whether or not the
            // row is selected.
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivSelected).visibility = View.VISIBLE
        else
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivSelected).visibility = View.INVISIBLE

        // Display file name and path
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvRecordingName).text = data.file?.name
        // A null file leaves both texts empty, because the safe call gives null.
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFilePath).text = data.file?.path

        // Set click listeners
        holder.itemView.setOnLongClickListener { onItemLongClick(data, position, it) }
        // Both lambdas capture the data and position as they were at this bind, so a callback
        // reports the index the row had when it was last bound.
        holder.itemView.setOnClickListener { onItemClick(data, position, it) }
    }

    /**
     * Returning true consumes the long press, so the normal click listener does not also fire for
     * the same gesture.
     */
    private fun onItemLongClick(data: AudioRecordModel, position: Int, view: View?): Boolean {
        if (!selectionMode)
            selectionMode = true
        recordingClickListener.onRecordingSelect(data, position)
        return true
    }

    /**
     * With selection mode on, a tap sends the same select callback as a long press, which lets the
     * user extend a selection by tapping.
     */
    private fun onItemClick(data: AudioRecordModel, position: Int, view: View?) {
        if (selectionMode)
            recordingClickListener.onRecordingSelect(data, position)
        else
            recordingClickListener.onRecordingClick(data, position)
    }

    override fun getItemCount(): Int = lstModel.size

    class AudioRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * This only changes how later taps are routed. Redrawing the selection marks depends on the
     * models' isSelected values and on a rebind started by the caller.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }
}
