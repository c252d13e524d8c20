package app.temperature

/**
 * Conversion factors of the force category (id 13): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.forceUnitName[i]; the sizes below are in newtons.
 */
class ForceTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Newton
            1e3, // 1 Kilonewton
            1e6, // 2 Meganewton
            1e9, // 3 Giganewton
            1e-3, // 4 Millinewton
            1e-5, // 5 Dyne
            9.80665, // 6 Kilogram-force
            9.80665e-3, // 7 Gram-force
            9806.65, // 8 Ton-force (metric)
            4.4482216152605, // 9 Pound-force
            0.27801385095378125, // 10 Ounce-force
            4448.2216152605, // 11 Kip
            0.138254954376, // 12 Poundal
            8896.443230521, // 13 Ton-force (short)
            9964.01641818352, // 14 Ton-force (long)
            1e3, // 15 Sthene
            1.0 // 16 Joule/meter
        )
    }
}
