/*
 * String constants shared by the ad reporting code: event names, a tag prefix, ad format names and
 * analytics keys.
 */
package com.fenlazo.ad.utils

object ReportConfig {
    const val DATA_REPORT_ADSDK_REQUEST = "adsdk_request"
    const val DATA_REPORT_ADSDK_FILLED = "adsdk_filled"
    const val DATA_REPORT_ADSDK_LOAD_FAILED = "adsdk_load_failed"
    const val DATA_REPORT_ADSDK_DISPLAYED = "adsdk_displayed"
    const val DATA_REPORT_ADSDK_CLICK = "adsdk_click"
    const val DATA_REPORT_ADSDK_REVENUE = "adsdk_revenue"
    const val DATA_REPORT_ADSDK_INIT = "adsdk_init"
    const val DATA_REPORT_ADSDK_SHOW = "adsdk_show"

    const val TAG_REWARDED_2_INTERSTITIAL = "rewarded_2_interstitial_"

    const val FORMAT_AD_MREC = "mrec"
    const val FORMAT_AD_BANNER = "banner"
    const val FORMAT_AD_NATIVE = "native"
    const val FORMAT_AD_INTERSTITIAL = "interstitial"
    const val FORMAT_AD_REWARD = "reward"


    /**
     * ReportUtil.reportUserProperty writes this key, together with the tag, into the float window
     * line.
     */
    const val AD_SDK_ANALYTICS_KEY = "adSdkTags"
    const val ADINIT_CONFIG_NEW_OR_OLD = "isNew"
}
