package com.sm.allsmarttools.datalayers.model

import java.io.Serializable

/**
 * A tool category of the home screen, as in smart_tools_category.json: the field names are the
 * JSON keys (StorageConfig's *Key values).
 */
class ParentCategoryModel : Serializable {
    var categoryId: Int = 0
    var categoryName: String? = null
    var categoryImageName: String? = null
    var categoryCount: Int = 0
    var subCategoriesNode: List<SubCategoryModel>? = null
}
