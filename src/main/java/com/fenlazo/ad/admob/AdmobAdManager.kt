/*
 * Keeps one shared manager, built on the first asInstance call, that starts the Mobile Ads SDK and
 * remembers whether its completion callback has run.
 */
package com.fenlazo.ad.admob

import android.content.Context
import com.fenlazo.log.LogUtil
import com.google.android.gms.ads.MobileAds

class AdmobAdManager {
    private val TAG = "SDK-AD"

    // Read by the ad loaders, which may run on another thread than the init callback.
    @Volatile
    private var initSuccess = false

    companion object {
        private var instance: AdmobAdManager? = null
            get() {
                if (field == null) {
                    field = AdmobAdManager()
                }
                return field
            }

        @Synchronized
        fun asInstance(): AdmobAdManager = instance!!
    }

    fun init(context: Context) {
        // The flag flips only inside the callback, so isInitSuccess reads false from init until
        // the SDK calls back.
        MobileAds.initialize(context) {
            LogUtil.d(TAG, "Admob init success.")
            initSuccess = true
        }
    }

    fun isInitSuccess(): Boolean = initSuccess
}
