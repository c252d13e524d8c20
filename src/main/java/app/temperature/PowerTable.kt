package app.temperature

/**
 * Conversion factors of the power category (id 20): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.powerUnitName[i]; the sizes below are in watts.
 */
class PowerTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Watt
            1e3, // 1 Kilowatt
            1e6, // 2 Megawatt
            1e9, // 3 Gigawatt
            1e12, // 4 Terawatt
            1e-3, // 5 Milliwatt
            1e-6, // 6 Microwatt
            745.6998715822702, // 7 Horsepower
            735.49875, // 8 Horsepower (metric)
            746.0, // 9 Horsepower (electric)
            9809.5, // 10 Horsepower (boiler)
            1055.05585262 / 3600, // 11 BTU/hour
            1055.05585262 / 60, // 12 BTU/minute
            1055.05585262, // 13 BTU/second
            12000 * 1055.05585262 / 3600, // 14 Ton of refrigeration
            4.184, // 15 Calorie/second
            4184.0 / 3600, // 16 Kilocalorie/hour
            1.3558179483314004, // 17 Foot-pound/second
            1.3558179483314004 / 60, // 18 Foot-pound/minute
            1e-7, // 19 Erg/second
            1.0, // 20 Joule/second
            1.0 // 21 Volt-ampere
        )
    }
}
