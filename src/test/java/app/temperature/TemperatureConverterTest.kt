package app.temperature

import org.junit.Assert.assertEquals
import org.junit.Test

class TemperatureConverterTest {
    private val converter = TemperatureConverter()

    @Test
    fun convertsCelsiusToFahrenheitAndKelvin() {
        assertEquals(212.0, converter.convert(0, 1, 100.0), 1e-9)
        assertEquals(373.15, converter.convert(0, 2, 100.0), 1e-9)
    }
}
