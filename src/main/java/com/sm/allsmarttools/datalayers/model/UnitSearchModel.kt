/*
 * Search entry with a nullable unit id, a name and a type.
 */
package com.sm.allsmarttools.datalayers.model

class UnitSearchModel(
    var unitId: Int?,
    var unitName: String = "",
    var unitType: String = "",
) {
}
