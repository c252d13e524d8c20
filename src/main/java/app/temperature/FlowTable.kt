package app.temperature

/**
 * Conversion factors of the flow category (id 21): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.flowUnitName[i]; the sizes below are in cubic meters per
 * second.
 */
class FlowTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Cubic meter/second
            1.0 / 60, // 1 Cubic meter/minute
            1.0 / 3600, // 2 Cubic meter/hour
            1.0 / 86400, // 3 Cubic meter/day
            1e-3, // 4 Liter/second
            1e-3 / 60, // 5 Liter/minute
            1e-3 / 3600, // 6 Liter/hour
            1e-3 / 86400, // 7 Liter/day
            1e-6, // 8 Milliliter/second
            1e-6 / 60, // 9 Milliliter/minute
            3.785411784e-3, // 10 Gallon (US)/second
            3.785411784e-3 / 60, // 11 Gallon (US)/minute
            3.785411784e-3 / 3600, // 12 Gallon (US)/hour
            3.785411784e-3 / 86400, // 13 Gallon (US)/day
            4.54609e-3 / 60, // 14 Gallon (UK)/minute
            4.54609e-3 / 3600, // 15 Gallon (UK)/hour
            0.028316846592, // 16 Cubic foot/second
            0.028316846592 / 60, // 17 Cubic foot/minute
            0.028316846592 / 3600, // 18 Cubic foot/hour
            1.6387064e-5, // 19 Cubic inch/second
            1.6387064e-5 / 60, // 20 Cubic inch/minute
            0.158987294928 / 86400, // 21 Barrel (oil)/day
            1233.48183754752 / 31556952 // 22 Acre-foot/year
        )
    }
}
