package interfaces

import com.sm.allsmarttools.datalayers.model.UnitSearchModel

/** A tapped unit in the unit search list (UnitConverterAdapter → SearchUnitConvertorActivity). */
interface OnUnitClickListener {
    fun onItemClick(unit: UnitSearchModel, position: Int)
}
