package interfaces

import com.sm.allsmarttools.datalayers.model.ParentCategoryModel

/** A tapped category tile (CategoryAdapter → MainActivity). */
interface CategoryClickListener {
    fun onCategoryClick(parentCategoryModel: ParentCategoryModel)
}
