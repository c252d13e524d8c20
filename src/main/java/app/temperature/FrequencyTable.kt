package app.temperature
import kotlin.math.PI

/**
 * Conversion factors of the frequency category (id 15): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.frequencyUnitName[i]; the sizes below are in hertz
 * (0-17) or seconds of period (18 on).
 *
 * Units from index 18 on measure the reciprocal quantity: across index 18 a cell holds
 * the k of to = k / value, and the screens divide it by the value.
 */
class FrequencyTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = reciprocalTable(
            18,
            1.0, // 0 Hertz
            1e3, // 1 Kilohertz
            1e6, // 2 Megahertz
            1e9, // 3 Gigahertz
            1e12, // 4 Terahertz
            1e15, // 5 Petahertz
            1e18, // 6 Exahertz
            100.0, // 7 Hectohertz
            10.0, // 8 Dekahertz
            0.1, // 9 Decihertz
            0.01, // 10 Centihertz
            1e-3, // 11 Millihertz
            1e-6, // 12 Microhertz
            1e-9, // 13 Nanohertz
            1.0, // 14 Cycle/second
            1.0 / 60, // 15 Revolution/minute
            1.0 / (2 * PI), // 16 Radian/second
            1.0 / 360, // 17 Degree/second
            1.0, // 18 Period: second
            1e-3, // 19 Period: millisecond
            1e-6, // 20 Period: microsecond
            1e-9, // 21 Period: nanosecond
            1e-12, // 22 Period: picosecond
            60.0, // 23 Period: minute
            3600.0 // 24 Period: hour
        )
    }
}
