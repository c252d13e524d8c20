package interfaces

/** Told by BaseActivity when billing/consent work has finished (`getCompletable()?.onComplete()`). */
interface ActivityCallback {
    fun onComplete()
}
