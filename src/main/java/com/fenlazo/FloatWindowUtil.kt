package com.fenlazo

import com.fenlazo.log.LogUtil

/**
 * The report window: each report line is written to the log.
 */
class FloatWindowUtil {
    companion object {
        private const val TAG = "FloatWindow"
        private var instance: FloatWindowUtil? = null
            get() {
                if (field == null) {
                    field = FloatWindowUtil()
                }
                return field
            }

        @Synchronized
        fun asInstance(): FloatWindowUtil = instance!!
    }

    fun appendReport(report: String) {
        LogUtil.d(TAG, report)
    }
}
