package app.temperature

/**
 * Conversion factors of the image category (id 16): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.imageUnitName[i]; the sizes below are in inches (CSS: 96
 * pixels to the inch).
 */
class ImageTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0 / 96, // 0 Pixel
            1.0 / 72, // 1 Point
            1.0 / 6, // 2 Pica
            1.0, // 3 Inch
            1.0 / 2.54, // 4 Centimeter
            1.0 / 25.4, // 5 Millimeter
            1.0 / 1440, // 6 Twip
            16.0 / 96, // 7 Em (16 px)
            1.0 / 300, // 8 Dot (300 dpi)
            1.0 / 0.0254 // 9 Meter
        )
    }
}
