package app.temperature

/**
 * Conversion factors of the weight category (id 1): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.weightUnitName[i]; the sizes below are in kilograms.
 */
class WeightTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Kilogram
            1e-3, // 1 Gram
            1e-6, // 2 Milligram
            1e-9, // 3 Microgram
            1e-12, // 4 Nanogram
            1e3, // 5 Tonne (metric ton)
            100.0, // 6 Quintal
            2e-4, // 7 Carat
            1.66053906660e-27, // 8 Atomic mass unit
            1e15, // 9 Exagram
            1e12, // 10 Petagram
            1e9, // 11 Teragram
            1e6, // 12 Gigagram
            1e3, // 13 Megagram
            0.1, // 14 Hectogram
            0.01, // 15 Dekagram
            1e-4, // 16 Decigram
            1e-5, // 17 Centigram
            907.18474, // 18 Short ton (US)
            1016.0469088, // 19 Long ton (UK)
            45.359237, // 20 Hundredweight (US)
            50.80234544, // 21 Hundredweight (UK)
            6.35029318, // 22 Stone
            0.45359237, // 23 Pound
            0.028349523125, // 24 Ounce
            0.0017718451953125, // 25 Dram
            6.479891e-5, // 26 Grain
            0.3732417216, // 27 Troy pound
            0.0311034768, // 28 Troy ounce
            0.00155517384, // 29 Pennyweight
            14.593902937206, // 30 Slug
            0.0116638125 // 31 Tola
        )
    }
}
