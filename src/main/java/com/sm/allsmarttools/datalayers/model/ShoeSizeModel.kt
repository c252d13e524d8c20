/*
 * Holds one shoe size as US, EU, UK, inch and centimetre strings.
 */
package com.sm.allsmarttools.datalayers.model

class ShoeSizeModel(
    var usSize: String = "",
    var euroSize: String = "",
    var ukSize: String = "",
    var inchesSize: String = "",
    var cmSize: String = ""
) {
}
