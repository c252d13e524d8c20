package com.sm.allsmarttools.datalayers.model

import java.io.Serializable

/**
 * A tool of a category, as in smart_tools_category.json: the field names are the JSON keys
 * (StorageConfig's *Key values). subCategoryCount counts how often the tool was opened.
 */
class SubCategoryModel : Serializable {
    var subCategoryId: Int = 0
    var parentCategoryId: Int = 0
    var parentCategoryName: String? = null
    var subCategoryName: String? = null
    var subCategoryImageName: String? = null
    var subCategoryCount: Int = 0
}
