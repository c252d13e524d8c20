package com.sm.allsmarttools.datalayers.model

import com.google.gson.JsonElement

/**
 * The currency-rates response: "LAST_UPDATED" (epoch ms) and, for each currency code, its rates
 * against every currency of R.array.currency_code as one comma-separated string.
 */
class CurrencyModel : HashMap<String, JsonElement>()
