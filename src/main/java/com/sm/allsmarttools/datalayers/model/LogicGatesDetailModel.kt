/*
 * Serializable record of two integer inputs and one integer output.
 */
package com.sm.allsmarttools.datalayers.model

import java.io.Serializable

class LogicGatesDetailModel(
    var input1: Int = 0,
    var input2: Int = 0,
    var output: Int = 0
) : Serializable {
}
