/*
 * Element entry with string name, number, weight and symbol, plus colour.
 */
package com.sm.allsmarttools.datalayers.model

class PeriodicTableModel(
    var name: String = "",
    var number: String = "",
    var weight: String = "",
    var symbol: String = "",
    var color:Int = 0
) {
}
