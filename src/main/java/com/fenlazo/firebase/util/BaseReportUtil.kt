/*
 * Logs the event to Firebase Analytics, using an empty bundle when none is given, then mirrors it
 * to the float window; both steps happen only after Firebase init succeeds.
 */
package com.fenlazo.firebase.util

import android.os.Bundle
import com.fenlazo.FloatWindowUtil
import com.fenlazo.firebase.FirebaseManager

object BaseReportUtil {

    fun report(key: String, value: Bundle?) {
        if (FirebaseManager.initSuccess) {
            FirebaseManager.getFirebaseAnalytics().logEvent(key, value ?: Bundle())
            FloatWindowUtil.asInstance()
                .appendReport("AD : $key -->${value}")
        }
    }

}
