/*
 * Wraps one private preferences file in a lazily built singleton; init must run before any get or
 * put, since reading the lateinit store earlier throws.
 */
package com.fenlazo.ad.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The ad SDK's stored values, such as the revenue not yet reported.
 */
class AdSpUtil {
    private lateinit var sp: SharedPreferences

    companion object {
        private var sInstance: AdSpUtil? = null
            get() {
                if (field == null) {
                    field = AdSpUtil()
                }
                return field
            }

        @Synchronized
        fun getInstance(): AdSpUtil = sInstance!!
    }

    fun init(context: Context) {
        sp = context.getSharedPreferences("fenlazo_ad_sp", Context.MODE_PRIVATE)
    }

    fun getFloat(key: String, defValue: Float): Float = sp.getFloat(key, defValue)

    fun putFloat(key: String, value: Float) {
        // apply saves to disk in the background while the new value is readable at once.
        sp.edit().putFloat(key, value).apply()
    }
}
