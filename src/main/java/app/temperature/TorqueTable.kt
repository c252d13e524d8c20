package app.temperature

/**
 * Conversion factors of the torque category (id 26): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.torqueUnitName[i]; the sizes below are in newton
 * meters.
 */
class TorqueTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Newton meter
            0.01, // 1 Newton centimeter
            1e-3, // 2 Newton millimeter
            1e3, // 3 Kilonewton meter
            1e-5, // 4 Dyne meter
            1e-7, // 5 Dyne centimeter
            1e-8, // 6 Dyne millimeter
            9.80665, // 7 Kilogram-force meter
            0.0980665, // 8 Kilogram-force centimeter
            9.80665e-3, // 9 Kilogram-force millimeter
            9.80665e-3, // 10 Gram-force meter
            9.80665e-5, // 11 Gram-force centimeter
            1.3558179483314004, // 12 Pound-force foot
            0.1129848290276167, // 13 Pound-force inch
            0.0847386211457125, // 14 Ounce-force foot
            0.00706155176214271, // 15 Ounce-force inch
            0.0421401100938048 // 16 Poundal foot
        )
    }
}
