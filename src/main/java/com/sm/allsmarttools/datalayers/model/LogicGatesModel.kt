/*
 * Serializable entry holding a title, description, integer icon and position.
 */
package com.sm.allsmarttools.datalayers.model

import java.io.Serializable

class LogicGatesModel(
    var title: String = "",
    var description: String = "",
    var icon: Int = 0,
    var position:Int = 0
) : Serializable{
}
