// Stand-in for the Adjust SDK (not served here): no attribution is tracked or sent. It logs what it
// is told: the session starting with its app token, environment and the callback parameters added
// before it, and each resume and pause.
package com.adjust.sdk

import android.content.Context
import android.util.Log

enum class LogLevel { SUPRESS }

class AdjustConfig(context: Context, val appToken: String, val environment: String) {
    private var logLevel: LogLevel? = null

    fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }
}

object Adjust {
    private const val TAG = "Adjust"
    private val sessionCallbackParameters = linkedMapOf<String, String>()

    @JvmStatic
    fun addSessionCallbackParameter(key: String, value: String) {
        sessionCallbackParameters[key] = value
    }

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        Log.i(TAG, "session start appToken=${config.appToken} environment=${config.environment} " +
            "callbackParameters=$sessionCallbackParameters")
        sessionCallbackParameters.clear()
    }

    @JvmStatic
    fun onResume() {
        Log.i(TAG, "onResume")
    }

    @JvmStatic
    fun onPause() {
        Log.i(TAG, "onPause")
    }
}
