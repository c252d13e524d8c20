package interfaces

/** The number-base choice dialog (showNumberBaseDialog → NumberBaseActivity); comeFor tells input from output. */
interface BaseSelectListener {
    fun onBaseSelected(index: Int, comeFor: String)
}
