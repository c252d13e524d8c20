/*
 * Lists sub-categories by name and icon and passes the tapped SubCategoryModel to a
 * SubCategoryClickListener. Icons are found at bind time from a drawable name through
 * getDrawableResourceId and the adapter's context, so the model stores a name rather than a
 * resource id.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.getDrawableResourceId
import interfaces.SubCategoryClickListener
import com.sm.allsmarttools.R
import ids.ViewIds
import com.sm.allsmarttools.datalayers.model.SubCategoryModel

class SubCategoryAdapter(
    private val context: Context,
    private var lstModel: ArrayList<SubCategoryModel>,
    private val subCategoryItemClick: SubCategoryClickListener
) : RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder>() {
    class SubCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sub_category, parent, false)
        return SubCategoryViewHolder(v)
    }

    override fun getItemCount(): Int {
        return lstModel.size
    }

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        // subCategoryImageName must be non-null for every item, because the !! in the icon lookup
        // throws NullPointerException on null.
        val subCategoryModel: SubCategoryModel = lstModel[position]

        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textSubCategoryName).text =
            subCategoryModel.subCategoryName

        // Only set the icon when a drawable with that name exists
        val iconResId =
            getDrawableResourceId(subCategoryModel.subCategoryImageName!!, context)
        if (iconResId != 0) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.imageIcon).setImageResource(iconResId)
        }

        // The click sends only the model, not the position, so the listener does not depend on
        // where the row sits.
        holder.itemView.setOnClickListener {
            subCategoryItemClick.onSubCategoryClick(subCategoryModel)
        }
    }
}
