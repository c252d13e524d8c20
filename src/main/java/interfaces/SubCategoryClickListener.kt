package interfaces

import com.sm.allsmarttools.datalayers.model.SubCategoryModel

/** A tapped tool row (SubCategoryAdapter → SubCategoryActivity). */
interface SubCategoryClickListener {
    fun onSubCategoryClick(subCategory: SubCategoryModel)
}
