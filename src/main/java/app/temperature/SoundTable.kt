package app.temperature
import kotlin.math.ln

/**
 * Conversion factors of the sound category (id 14): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.soundUnitName[i]; the sizes below are in decibels (level
 * differences).
 */
class SoundTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Decibel
            10.0, // 1 Bel
            20.0 / ln(10.0), // 2 Neper
            2.0 / ln(10.0), // 3 Decineper
            0.1, // 4 Centibel
            0.01 // 5 Millibel
        )
    }
}
