package app.temperature

/**
 * Conversion factors of the fuel category (id 7): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.fuelUnitName[i]; the sizes below are in meters per liter
 * (0-30) or liters per meter (31 on).
 *
 * Units from index 31 on measure the reciprocal quantity: across index 31 a cell holds
 * the k of to = k / value, and the screens divide it by the value.
 */
class FuelTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = reciprocalTable(
            31,
            1.0, // 0 Meter/liter
            1e18, // 1 Exameter/liter
            1e15, // 2 Petameter/liter
            1e12, // 3 Terameter/liter
            1e9, // 4 Gigameter/liter
            1e6, // 5 Megameter/liter
            1e3, // 6 Kilometer/liter
            100.0, // 7 Hectometer/liter
            10.0, // 8 Dekameter/liter
            0.01, // 9 Centimeter/liter
            1e-3, // 10 Millimeter/liter
            1609.344, // 11 Mile/liter
            1852.0, // 12 Nautical mile/liter
            1e3 / 3.785411784, // 13 Kilometer/gallon (US)
            1e3 / 4.54609, // 14 Kilometer/gallon (UK)
            1.0 / 3.785411784, // 15 Meter/gallon (US)
            1609.344 / 3.785411784, // 16 Mile/gallon (US)
            1609.344 / 4.54609, // 17 Mile/gallon (UK)
            1.0 / 4.54609, // 18 Meter/gallon (UK)
            1852.0 / 3.785411784, // 19 Nautical mile/gallon (US)
            1852.0 / 4.54609, // 20 Nautical mile/gallon (UK)
            1.0, // 21 Kilometer/cubic meter
            1609.344 / 28.316846592, // 22 Mile/cubic foot
            0.3048 / 3.785411784, // 23 Foot/gallon (US)
            0.3048, // 24 Foot/liter
            0.9144, // 25 Yard/liter
            1609.344 / 0.946352946, // 26 Mile/quart (US)
            1609.344 / 0.473176473, // 27 Mile/pint (US)
            1e6, // 28 Kilometer/milliliter
            1e3, // 29 Meter/milliliter
            0.0254, // 30 Inch/liter
            1.0 / 1e5, // 31 Liter/100 kilometers
            1e-3, // 32 Liter/kilometer
            3.785411784 / 160934.4, // 33 Gallon (US)/100 miles
            4.54609 / 160934.4, // 34 Gallon (UK)/100 miles
            1.0, // 35 Liter/meter
            3.785411784 / 1609.344, // 36 Gallon (US)/mile
            4.54609 / 1609.344, // 37 Gallon (UK)/mile
            1.0 / 160934.4 // 38 Liter/100 miles
        )
    }
}
