// Stand-in for the in-house library's ad-server response models (the library is not published),
// written from their one reader, BaseActivity.loadServerAds: Gson fills them from the ad server's
// JSON; the code reads data, isError, changeStatus and data[0].adsOfThisCategory.
package com.common.module.model

import com.google.gson.annotations.SerializedName

class AdDataResponse {
    @SerializedName("data")
    var data: List<AdData>? = null

    @SerializedName("isError")
    var isError: Boolean = false

    @SerializedName("changeStatus")
    var changeStatus: Any? = null
}

class AdData {
    @SerializedName("adsOfThisCategory")
    var adsOfThisCategory: List<AdsOfThisCategory?>? = null
}

/** One ad entry of a category. The app reads none of its fields, only whether the list exists. */
class AdsOfThisCategory
