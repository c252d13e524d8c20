package com.sm.allsmarttools.activities.timeanddate

import com.sm.allsmarttools.datalayers.database.tables.TblCityLocationModel
import java.util.Comparator

// Orders cities by their names using the given string comparator
class CityNameComparator(private val comparator: Comparator<String>) : Comparator<TblCityLocationModel> {
    /**
     * Equal names compare as 0, and the stable list sort keeps their database order.
     */
    override fun compare(city1: TblCityLocationModel, city2: TblCityLocationModel): Int {
        return comparator.compare(city1.cityName, city2.cityName)
    }
}
