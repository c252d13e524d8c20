package strings

/** Text comparisons for labels. */
object StringUtils {

    /**
     * True when the label's text equals the given text. A null text matches nothing, so a
     * cancelled pick (no city) never counts as already shown.
     */
    fun isSameText(label: CharSequence?, text: String?): Boolean {
        if (label == null || text == null) return false
        return label.toString() == text
    }
}
