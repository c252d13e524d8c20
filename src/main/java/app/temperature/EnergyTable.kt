package app.temperature

/**
 * Conversion factors of the energy category (id 9): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.energyUnitName[i]; the sizes below are in joules.
 */
class EnergyTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Joule
            1e3, // 1 Kilojoule
            1e6, // 2 Megajoule
            1e9, // 3 Gigajoule
            4.184, // 4 Calorie
            4184.0, // 5 Kilocalorie
            3600.0, // 6 Watt-hour
            3.6e6, // 7 Kilowatt-hour
            3.6e9, // 8 Megawatt-hour
            1.602176634e-19, // 9 Electronvolt
            1.602176634e-16, // 10 Kiloelectronvolt
            1055.05585262, // 11 British thermal unit
            1.054804e8, // 12 Therm (US)
            1.05505585262e18, // 13 Quad
            1.3558179483314004, // 14 Foot-pound
            1e-7, // 15 Erg
            2684519.537696173, // 16 Horsepower-hour
            4.184e9, // 17 Ton of TNT
            1.0, // 18 Newton meter
            4.3597447222071e-18 // 19 Hartree energy
        )
    }
}
