/*
 * Sets up the Adjust SDK on each call of initAdjust, through a lazily created shared
 * AdjustManager. The config is built, the optional user id is attached as a session callback
 * parameter, and Adjust is started. Then an activity lifecycle listener is registered, so each
 * activity resume and pause is passed on to Adjust.
 */
package com.fenlazo.statistics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel

class AdjustManager {
    companion object {
        /**
         * The getter creates the instance on first read, so the !! in asInstance cannot fail.
         */
        private var instance: AdjustManager? = null
            get() {
                if (field == null) {
                    field = AdjustManager()
                }
                return field
            }
        @Synchronized
        fun asInstance(): AdjustManager = instance!!
    }

    /**
     * Convenience overload that passes a fixed app token to the full initAdjust.
     */
    fun initAdjust(context: Context, environment: String, userId: String? = null) {
        initAdjust(context, "YOUR_ADJUST_APP_TOKEN", environment, userId)
    }

    fun initAdjust(
         context: Context,
         appToken: String,
         environment: String,
         userId: String? = null
    ) {
        val config = AdjustConfig(context, appToken, environment)
        config.setLogLevel(LogLevel.SUPRESS)
        // A null or blank user id is not attached.
        if (!userId.isNullOrBlank()) {
            Adjust.addSessionCallbackParameter("user_id", userId)
        }
        Adjust.onCreate(config)
        // Only an Activity or Application context yields an Application; any other Context leaves
        // it null, and then no lifecycle callbacks are registered.
        var application: Application? = null
        if (context is Activity) {
            application = context.application
        } else if (context is Application) {
            application = context
        }
        // forwards activity resume/pause to the Adjust session tracking
        application?.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {
                    Adjust.onResume()
                }

                override fun onActivityPaused(activity: Activity) {
                    Adjust.onPause()
                }

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {}
            }
        )
    }


}
