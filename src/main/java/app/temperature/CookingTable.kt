package app.temperature

/**
 * Conversion factors of the cooking category (id 17): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.cookingUnitName[i]; the sizes below are in
 * milliliters.
 */
class CookingTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            236.5882365, // 0 Cup (US)
            1.0, // 1 Milliliter
            1e3, // 2 Liter
            4.92892159375, // 3 Teaspoon (US)
            14.78676478125, // 4 Tablespoon (US)
            29.5735295625, // 5 Fluid ounce (US)
            473.176473, // 6 Pint (US)
            946.352946, // 7 Quart (US)
            3785.411784, // 8 Gallon (US)
            5.0, // 9 Teaspoon (metric)
            15.0, // 10 Tablespoon (metric)
            250.0, // 11 Cup (metric)
            5.919388020833333, // 12 Teaspoon (UK)
            17.758164062499998, // 13 Tablespoon (UK)
            284.130625, // 14 Cup (UK)
            28.4130625, // 15 Fluid ounce (UK)
            4.92892159375 / 8, // 16 Dash
            4.92892159375 / 16, // 17 Pinch
            0.05 // 18 Drop
        )
    }
}
