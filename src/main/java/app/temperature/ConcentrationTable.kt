package app.temperature

/**
 * Conversion factors of the concentration category (id 22): table()[from][to] is how many to-
 * units make one from-unit. Index i is R.array.concentrationUnitName[i]; the sizes below are in
 * moles per cubic meter (millimoles per liter).
 */
class ConcentrationTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1e3, // 0 Mole/liter (molar)
            1.0, // 1 Millimole/liter
            1e-3, // 2 Micromole/liter
            1e-6, // 3 Nanomole/liter
            1e-9, // 4 Picomole/liter
            1e-12, // 5 Femtomole/liter
            1.0, // 6 Mole/cubic meter
            1e3, // 7 Kilomole/cubic meter
            1e6, // 8 Kilomole/liter
            1e6, // 9 Mole/cubic centimeter
            1e6, // 10 Mole/milliliter
            1e9, // 11 Mole/cubic millimeter
            1.0, // 12 Millimolar
            1e-3, // 13 Micromolar
            1e-6 // 14 Nanomolar
        )
    }
}
