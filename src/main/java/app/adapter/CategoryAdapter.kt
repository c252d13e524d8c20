/*
 * Shows categories as rows with a name and an image, and forwards taps on a row to a
 * CategoryClickListener. The image is found at bind time by passing the model's image name to
 * getDrawableResourceId with the stored context. The tap handler passes on the whole model and
 * nothing else.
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
import ids.ViewIds
import interfaces.CategoryClickListener
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.ParentCategoryModel

/**
 * The list is read only at bind and count time. Nothing in the adapter changes it or calls notify.
 */
class CategoryAdapter(
    private val context: Context,
    private var lstModel: ArrayList<ParentCategoryModel>,
    private val categoryItemClick: CategoryClickListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val data = lstModel[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).text = data.categoryName
        // categoryImageName must be non-null, because the !! operator throws a
        // NullPointerException on null. The resulting id goes straight into setImageResource.
        val imageId = getDrawableResourceId(data.categoryImageName!!, context)
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryImage).setImageResource(imageId)
        // The listener is set again on every bind so that a recycled row reports its current
        // model, not the one it showed before.
        holder.itemView.setOnClickListener { handleCategoryClick(data, it) }
    }

    /**
     * The callback receives only the model. The clicked view and the position are not passed on.
     */
    private fun handleCategoryClick(parentCategoryModel: ParentCategoryModel, view: View?) {
        categoryItemClick.onCategoryClick(parentCategoryModel)
    }

    override fun getItemCount(): Int = lstModel.size

    /**
     * Holder class for managing individual views within each item.
     */
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
