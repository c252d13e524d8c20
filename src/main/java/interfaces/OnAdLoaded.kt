package interfaces

/** Told whether the server ads were loaded and stored (BaseActivity.loadServerAds → MainActivity). */
interface OnAdLoaded {
    fun adLoad(isLoaded: Boolean)
}
