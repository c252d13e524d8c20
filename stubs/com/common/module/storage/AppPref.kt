// Stand-in for the in-house library's com.common.module.storage.AppPref (the library is not
// published), written from its callers: one SharedPreferences file for the app, set up once by
// BaseApplication, read and written through setValue/getValue or sharedPreferences directly.
package com.common.module.storage

import android.content.Context
import android.content.SharedPreferences

class AppPref private constructor(context: Context) {

    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_app_pref", Context.MODE_PRIVATE)

    fun setValue(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun setValue(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    fun setValue(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    fun setValue(key: String, value: Float) = sharedPreferences.edit().putFloat(key, value).apply()

    fun setValue(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    /** Reads [key] with the type of [defaultValue] (Boolean, Int, Long, Float or String). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, defaultValue: T): T = when (defaultValue) {
        is Boolean -> sharedPreferences.getBoolean(key, defaultValue) as T
        is Int -> sharedPreferences.getInt(key, defaultValue) as T
        is Long -> sharedPreferences.getLong(key, defaultValue) as T
        is Float -> sharedPreferences.getFloat(key, defaultValue) as T
        is String -> sharedPreferences.getString(key, defaultValue) as T
        else -> throw IllegalArgumentException("AppPref.getValue: unsupported type for $key")
    }

    companion object {
        const val SELECTED_AREA = "SELECTED_AREA"

        private var instance: AppPref? = null

        fun initialize(context: Context) {
            if (instance == null) instance = AppPref(context.applicationContext)
        }

        fun getInstance(): AppPref =
            instance ?: throw IllegalStateException("AppPref.initialize(context) was not called")
    }
}
