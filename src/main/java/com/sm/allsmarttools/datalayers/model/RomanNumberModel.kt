/*
 * Holds two strings, hashData and romanData, each defaulting to empty.
 */
package com.sm.allsmarttools.datalayers.model

class RomanNumberModel(
    var hashData: String = "",
    var romanData: String = ""
) {
}
