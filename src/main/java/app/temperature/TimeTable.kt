package app.temperature

/**
 * Conversion factors of the time category (id 5): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.timeUnitName[i]; the sizes below are in seconds.
 */
class TimeTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Second
            60.0, // 1 Minute
            3600.0, // 2 Hour
            86400.0, // 3 Day
            604800.0, // 4 Week
            1209600.0, // 5 Fortnight
            2629746.0, // 6 Month (average)
            31536000.0, // 7 Year (365 days)
            31622400.0, // 8 Leap year (366 days)
            31556952.0, // 9 Year (Gregorian average)
            315569520.0, // 10 Decade
            3155695200.0, // 11 Century
            31556952000.0, // 12 Millennium
            1e-3, // 13 Millisecond
            1e-6, // 14 Microsecond
            1e-9, // 15 Nanosecond
            1e-12 // 16 Picosecond
        )
    }
}
