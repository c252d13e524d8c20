package app.temperature

import org.junit.Assert.assertEquals
import org.junit.Test

class TemperatureConverterTest {
    private val converter = TemperatureConverter()

    // Water freezes and boils at these points on C, F, K, Ra, N, Re, Ro, De (the converter's index order).
    private val freezing = doubleArrayOf(0.0, 32.0, 273.15, 491.67, 0.0, 0.0, 7.5, 150.0)
    private val boiling = doubleArrayOf(100.0, 212.0, 373.15, 671.67, 33.0, 80.0, 60.0, 0.0)

    // To 1e-9: exact ratios, not rounded factors (32 F gave 149.9994 De).
    @Test
    fun everyScaleMapsTheFixedPointsOfEveryOther() {
        for (from in 0..7) for (to in 0..7) for (points in listOf(freezing, boiling))
            assertEquals("$from -> $to of ${points[from]}", points[to], converter.convert(from, to, points[from]), 1e-9)
        assertEquals(-40.0, converter.convert(0, 1, -40.0), 1e-9)
        // An unknown source unit gives 0; an unknown target leaves the value as it is.
        assertEquals(0.0, converter.convert(8, 0, 5.0), 0.0)
        assertEquals(5.0, converter.convert(0, 9, 5.0), 0.0)
    }
}
