package app.temperature

/**
 * Conversion factors of the storage category (id 10): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.storageUnitName[i]; the sizes below are in bits.
 */
class StorageTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Bit
            8.0, // 1 Byte
            4.0, // 2 Nibble
            1e3, // 3 Kilobit
            8e3, // 4 Kilobyte
            1e6, // 5 Megabit
            8e6, // 6 Megabyte
            1e9, // 7 Gigabit
            8e9, // 8 Gigabyte
            1e12, // 9 Terabit
            8e12, // 10 Terabyte
            1e15, // 11 Petabit
            8e15, // 12 Petabyte
            8e18, // 13 Exabyte
            1024.0, // 14 Kibibit
            8192.0, // 15 Kibibyte
            1048576.0, // 16 Mebibit
            8388608.0, // 17 Mebibyte
            1073741824.0, // 18 Gibibit
            8589934592.0, // 19 Gibibyte
            1099511627776.0, // 20 Tebibit
            8796093022208.0 // 21 Tebibyte
        )
    }
}
