/*
 * Builds purchase event bundles and hands them to report, which only writes a "Firebase :" line to
 * the float window once Firebase init has succeeded.
 */
package com.fenlazo.firebase.util

import android.os.Bundle
import com.fenlazo.FloatWindowUtil
import com.fenlazo.firebase.FirebaseManager
import com.fenlazo.toInt

object FirebaseReportUtil {

    /**
     * success is always set; reconnect and cost are set only when passed, and sku only when it is
     * non-blank.
     */
    fun reportPurchase(
        eventName: String,
        state: Boolean,
        cost: Long? = null,
        sku: String? = null,
        reconnect: Boolean? = null,
    ) {
        val params = Bundle()
        params.putInt("success", state.toInt())
        if (reconnect != null) {
            params.putInt("reconnect", reconnect.toInt())
        }
        if (cost != null) {
            params.putLong("cost", cost)
        }
        if (sku != null && !sku.isBlank()) {
            params.putString("sku", sku)
        }
        report(eventName, params)
    }


    fun report(key: String, value: Bundle?) {
        if (FirebaseManager.initSuccess) {
            FloatWindowUtil.asInstance()
                .appendReport("Firebase : $key -->${value}")
        }
    }


}
