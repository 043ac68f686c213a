/*
 * Turns ad load, display and revenue events into named Bundles and passes each one to report.
 * Report only appends a text line to the FloatWindowUtil log when FirebaseManager.initSuccess is
 * true. The AdMob and AppLovin revenue paths share one running total, kept in AdSpUtil under
 * "TaichiTroasCache". Each impression adds its revenue to that total. Once the total reaches 0.01,
 * a Total_Ads_Revenue_001 event carries it and the total goes back to 0.
 */
package com.fenlazo.ad.utils

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.fenlazo.FloatWindowUtil
import com.fenlazo.firebase.FirebaseManager
import com.google.android.gms.ads.AdValue

object ReportUtil {
    fun reportInterstitialAdLoadFailed(errorCode: Int) {
        val params = Bundle()
        params.putInt("error_code", errorCode)
        report("test_interstitial_ad_load_failed", params)
    }

    /**
     * eventName must be non-null, because the !! below throws otherwise; the optional strings
     * default to empty and revenue defaults to 0.
     */
    fun reportAdEvent(
        eventName: String?,
        placementId: String? = "",
        unitId: String? = "",
        channel: String? = "",
        placementName: String? = "",
        format: String?,
        revenue: Double = 0.00
    ) {
        val params = Bundle()
        params.putString("placementId", placementId)
        params.putString("unitId", unitId)
        params.putString("channel", "admob")
        params.putString("placementName", placementName)
        params.putString("format", format)
        params.putDouble("revenue", revenue)
        report(eventName!!, params)
    }


    /**
     * Converts AdMob micros to currency units and reports them with their precision. Example:
     * valueMicros 4500 gives 0.0045, which is stored when the cache is empty. A next impression of
     * 0.006 makes 0.0105, which is reported and clears the cache.
     */
    fun reportAdmobRevenue(adValue: AdValue) {
        val params = Bundle()
        // micros to currency units
        val revenue: Double = adValue.valueMicros / 1_000_000.0
        params.putDouble("value", revenue)
        params.putString("currency", "USD")

        // Any precision value other than the four named ones is reported as "Invalid".
        val precisionType: String =
            when (adValue.precisionType) {
                AdValue.PrecisionType.PRECISE -> {
                    "PRECISE"
                }

                AdValue.PrecisionType.PUBLISHER_PROVIDED -> {
                    "PUBLISHER_PROVIDED"
                }

                AdValue.PrecisionType.ESTIMATED -> {
                    "ESTIMATED"
                }

                AdValue.PrecisionType.UNKNOWN -> {
                    "UNKNOWN"
                }

                else -> {
                    "Invalid"
                }
            }
        params.putString("precisionType", precisionType)


        report("Ad_Impression_Revenue", params)


        val cacheRevenue = AdSpUtil.getInstance()
            .getFloat("TaichiTroasCache", 0f) + revenue

        if (cacheRevenue >= 0.01) {
            val params = Bundle()
            params.putDouble("value", cacheRevenue)
            params.putString("currency", "USD")
            report("Total_Ads_Revenue_001", params)
            AdSpUtil.getInstance()
                .putFloat("TaichiTroasCache", 0f)
        } else {
            AdSpUtil.getInstance().
            putFloat("TaichiTroasCache", cacheRevenue.toFloat())
        }
    }

    /**
     * MaxAd revenue is used as-is, with no micros conversion, and the same bundle is sent under
     * two event names before the shared total is updated.
     */
    fun reportApplovinRevenue(impressionData: MaxAd) {
        val params = Bundle()

        val revenue = impressionData.revenue

        params.putString("ad_platform", "appLovin")
        params.putString("ad_source", impressionData.networkName)
        params.putString("ad_format", impressionData.format.displayName)
        params.putString("ad_unit_name", impressionData.adUnitId)
        params.putDouble("value", revenue)
        params.putString("currency", "USD")
        report("ad_impression", params)
        report("Ad_Impression_Revenue", params)
        val cacheRevenue = AdSpUtil.getInstance()
            .getFloat("TaichiTroasCache", 0f) + revenue
        if (cacheRevenue >= 0.01) {
            val params = Bundle()
            params.putDouble("value", cacheRevenue)
            params.putString("currency", "USD")
            report("Total_Ads_Revenue_001", params)
            AdSpUtil.getInstance()
                .putFloat("TaichiTroasCache", 0f)
        } else {
            AdSpUtil.getInstance()
                .putFloat("TaichiTroasCache", cacheRevenue.toFloat())
        }
    }


    /**
     * Nothing is recorded while FirebaseManager.initSuccess is false, and the bundle appears only
     * through its toString text.
     */
    fun report(key: String, value: Bundle?) {
        if (FirebaseManager.initSuccess) {
            FloatWindowUtil.asInstance()
                .appendReport("AD : $key -->${value}")
        }
    }

    /**
     * Null or empty tags are dropped before the initSuccess check.
     */
    fun reportUserProperty(tag: String?) {
        if (tag.isNullOrEmpty()) {
            return
        }
        if (FirebaseManager.initSuccess) {
            FloatWindowUtil.asInstance()
                .appendReport("AD UserProperty: ${ReportConfig.AD_SDK_ANALYTICS_KEY} -->${tag}")
        }
    }

}
