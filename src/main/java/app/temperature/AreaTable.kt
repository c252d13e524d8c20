package app.temperature

/**
 * Conversion factors of the area category (id 6): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.areaUnitName[i]; the sizes below are in square meters.
 */
class AreaTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1e6, // 0 Square kilometer
            1.0, // 1 Square meter
            1e-4, // 2 Square centimeter
            1e-6, // 3 Square millimeter
            1e-12, // 4 Square micrometer
            1e4, // 5 Hectare
            100.0, // 6 Are
            2589988.110336, // 7 Square mile
            4046.8564224, // 8 Acre
            0.83612736, // 9 Square yard
            6.4516e-4, // 10 Square inch
            0.01, // 11 Square decimeter
            0.09290304, // 12 Square foot
            25.29285264, // 13 Square rod
            93239571.972096, // 14 Township
            5.067074790974977e-4, // 15 Circular inch
            1e-28, // 16 Barn
            1e3 // 17 Dunam
        )
    }
}
