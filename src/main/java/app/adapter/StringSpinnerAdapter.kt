/*
 * Supplies spinner rows from a fixed string array, each row inflated from item_spinner with its
 * label set to the string at that position.
 */
package app.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import com.sm.allsmarttools.R

class StringSpinnerAdapter(private val context: Context, lstName: Array<String>) : BaseAdapter() {
    private val names: Array<String> = lstName

    override fun getCount(): Int {
        return names.size
    }

    override fun getItem(position: Int): Any {
        return names[position]
    }

    override fun getItemId(position: Int): Long {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated for every call
        val inflater: LayoutInflater =
            (context as Activity).layoutInflater
        val view: View = inflater.inflate(R.layout.item_spinner, parent, false)
        val label: AppCompatTextView = view.findViewById(R.id.tvValue)

        label.text = names[position]

        return view
    }
}
