/*
 * Mutable holder pairing a colour, float code, name, enable flag and band.
 */
package com.sm.allsmarttools.datalayers.model

class InductorModel(
    var backgroundColor: Int = 0,
    var codeValue: Float = 0.0f,
    var name: String = "",
    var itemEnable: Boolean = false,
    var bandValue: Int = 0
) {
}
