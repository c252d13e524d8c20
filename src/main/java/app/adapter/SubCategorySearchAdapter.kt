/*
 * Shows sub-category search results as rows with a name and a parent, and acts as a Filterable
 * over them. Filtering searches every sub-category of every parent in lstOriginalData, not the
 * list currently shown, so each new query starts from the full set. Results go from
 * performFiltering to publishResults, which passes them to updateList to swap lstModel and redraw.
 * Row taps go to an abstract callback that a subclass supplies.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.ParentCategoryModel
import com.sm.allsmarttools.datalayers.model.SubCategoryModel

abstract class SubCategorySearchAdapter(
    private val context: Context,
    private var lstModel: List<SubCategoryModel>,
    private var lstOriginalData: List<ParentCategoryModel>
) : RecyclerView.Adapter<SubCategorySearchAdapter.SubCategoryViewHolder>(), Filterable {
    /**
     * This replaces only the shown list; lstOriginalData stays the source for later searches.
     */
    fun updateList(filteredList: MutableList<SubCategoryModel>) {
        this.lstModel = filteredList
        notifyDataSetChanged()
    }

    class SubCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        return SubCategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_master_search, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        val model = lstModel[position]

        holder.itemView.findViewById<TextView>(ViewIds.tvSubCategoryName).text = model.subCategoryName
        holder.itemView.findViewById<TextView>(ViewIds.tvParentCategoryName).text = model.parentCategoryName

        holder.itemView.setOnClickListener {
            onSubCategoryClick(model)
        }

        // The divider is hidden below the last item
        try {
            // For three rows, only position 2 hides its divider. An empty list binds no rows, so
            // its lastIndex of -1 is never compared.
            if (position == lstModel.lastIndex) {
                holder.itemView.findViewById<View>(ViewIds.viewDivider).visibility = View.GONE
            } else {
                holder.itemView.findViewById<View>(ViewIds.viewDivider).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            // Any exception from the divider lookup is printed, and the row keeps the texts and
            // click listener already set.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return lstModel.size
    }

    override fun getFilter(): Filter {
        return filter
    }

    /**
     * Held as a property, so getFilter returns the same instance each time.
     */
    private val filter: Filter = object : Filter() {
        // Collects sub-categories of every parent whose name contains the text, ignoring case
        override fun performFiltering(constraint: CharSequence?): FilterResults {

            // An empty query matches every name, because contains with an empty string is true.
            // With ignoreCase, the query "con" matches both "Converter" and "Unit Convert".
            val lstSubCategory: MutableList<SubCategoryModel> = mutableListOf()

            for (parentModel in lstOriginalData) {
                // subCategoriesNode and each subCategoryName must be non-null, since both are
                // asserted here.
                for (subCategoryModel in parentModel.subCategoriesNode!!) {
                    if (subCategoryModel.subCategoryName!!.contains(
                            constraint.toString(), true
                        )
                    ) {
                        lstSubCategory.add(subCategoryModel)
                    }
                }
            }

            val filterResults = FilterResults()
            filterResults.values = lstSubCategory
            return filterResults
        }

        // Without results the current list is shown again
        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results?.values != null) {
                updateList(results.values as MutableList<SubCategoryModel>)
            } else {
                updateList(lstModel as MutableList<SubCategoryModel>)
            }
        }
    }

    abstract fun onSubCategoryClick(subCategoryModel: SubCategoryModel)

}
