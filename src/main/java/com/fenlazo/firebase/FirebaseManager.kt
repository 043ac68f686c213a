/*
 * Holds the shared analytics instance used for reporting; getFirebaseAnalytics before init throws,
 * as the field is lateinit.
 */
package com.fenlazo.firebase

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseManager {
    /**
     * Reports are dropped until init has succeeded.
     */
    @Volatile
    var initSuccess = false
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    fun init(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Set after the store above, so a thread that reads true also sees the instance.
        initSuccess = true
    }

    fun getFirebaseAnalytics(): FirebaseAnalytics = firebaseAnalytics
}
