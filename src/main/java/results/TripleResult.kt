package results

import java.io.Serializable

/**
 * Three values passed together as one Intent extra (TimeZoneDifferentActivity → WorldTimeZoneActivity,
 * "GO_FOR_UPDATE": both sides chosen, the "to" city, the "from" city).
 */
data class TripleResult<out A, out B, out C>(
    val first: A,
    val second: B,
    val third: C
) : Serializable
