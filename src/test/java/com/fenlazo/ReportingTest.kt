/*
 * Checks what the reporting helpers write to the FloatWindow log, where the report window's lines
 * go, and to the FirebaseAnalytics log: nothing before init, the fields each event carries, ad
 * revenue adding up across networks, and purchase bundles. setUp re-inits Firebase before each
 * test, since the first test turns its flag off.
 */
package com.fenlazo

import android.app.Application
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.fenlazo.ad.admob.AdmobAdManager
import com.fenlazo.ad.utils.AdSpUtil
import com.fenlazo.ad.utils.ReportUtil
import com.fenlazo.firebase.FirebaseManager
import com.fenlazo.firebase.util.BaseReportUtil
import com.fenlazo.firebase.util.FirebaseReportUtil
import com.google.android.gms.ads.AdValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ReportingTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FirebaseManager.init(app)
        AdSpUtil.getInstance().init(app)
    }

    /**
     * Robolectric clears ShadowLog between tests, so this holds only the current test's window
     * lines.
     */
    private fun window() = ShadowLog.getLogsForTag("FloatWindow").map { it.msg }

    /**
     * single fails the test unless exactly one window line has this event's prefix.
     */
    private fun report(event: String) = window().single { it.startsWith("AD : $event -->") }

    @Test
    fun sdkSetGoingLetsReportsThroughAndDropsThemBefore() {
        FirebaseManager.initSuccess = false
        ReportUtil.report("early", null)
        ReportUtil.reportUserProperty("early_tag")
        BaseReportUtil.report("early", null)
        FirebaseReportUtil.reportPurchase("early", true)
        assertTrue(window().isEmpty())
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty())

        // Drops the shared manager so the next asInstance builds a fresh one whose flag starts
        // false, whatever earlier tests did.
        AdmobAdManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FirebaseManager.init(app)
        AdmobAdManager.asInstance().init(app)
        assertFalse(AdmobAdManager.asInstance().isInitSuccess())
        // MobileAds posts its completion callback to the main looper, so the flag flips only when
        // the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdmobAdManager.asInstance().isInitSuccess())
        ReportUtil.report("late", null)
        assertEquals(listOf("AD : late -->null"), window())
    }

    @Test
    fun adReportsCarryTheirFields() {
        ReportUtil.reportAdEvent("adsdk_click", "p1", "unit-9", "max", "shop", "reward", 0.5)
        val click = report("adsdk_click")
        listOf("placementId=p1", "unitId=unit-9", "channel=admob", "placementName=shop", "format=reward", "revenue=0.5")
            .forEach { assertTrue(it, click.contains(it)) }
        ReportUtil.reportInterstitialAdLoadFailed(3)
        assertTrue(report("test_interstitial_ad_load_failed").contains("error_code=3"))

        // Of these three tags only whale is expected to log; the three window lines are the click,
        // the load failure and this one.
        ReportUtil.reportUserProperty(null)
        ReportUtil.reportUserProperty("")
        ReportUtil.reportUserProperty("whale")
        assertEquals("AD UserProperty: adSdkTags -->whale", window().last())
        assertEquals(3, window().size)
    }

    @Test
    fun firebaseEventGoesToAnalyticsAndTheWindow() {
        BaseReportUtil.report("level_up", null)
        // An event with no params reaches analytics as an empty Bundle while the window shows
        // null.
        assertEquals(listOf("logEvent level_up Bundle[{}]"), ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg })
        assertEquals(listOf("AD : level_up -->null"), window())
    }

    @Test
    fun revenueAddsUpAcrossNetworksUntilACent() {
        // Starts the running total at zero so the sums below are exact.
        AdSpUtil.getInstance().putFloat("TaichiTroasCache", 0f)
        ReportUtil.reportApplovinRevenue(MaxAd(0.004, "AppLovin", MaxAdFormat("REWARDED"), "max-unit-1"))
        val applovin = report("ad_impression")
        listOf("ad_platform=appLovin", "ad_source=AppLovin", "ad_format=REWARDED", "ad_unit_name=max-unit-1", "value=0.004")
            .forEach { assertTrue(it, applovin.contains(it)) }
        assertEquals(applovin.substringAfter("-->"), report("Ad_Impression_Revenue").substringAfter("-->"))
        assertEquals(0.004f, AdSpUtil.getInstance().getFloat("TaichiTroasCache", -1f))
        // 0.004 is below a cent, so no total event yet.
        assertTrue(window().none { it.contains("Total_Ads_Revenue_001") })

        // 7000 micros is 0.007 USD; with the cached 0.004 the total is 0.011, which reaches a
        // cent, so Total_Ads_Revenue_001 is sent and the cache returns to 0.
        ReportUtil.reportAdmobRevenue(AdValue(AdValue.PrecisionType.ESTIMATED, 7000))
        val admob = window().last { it.startsWith("AD : Ad_Impression_Revenue -->") }
        listOf("value=0.007", "currency=USD", "precisionType=ESTIMATED").forEach { assertTrue(it, admob.contains(it)) }
        assertTrue(report("Total_Ads_Revenue_001").contains("value=0.0110000"))
        assertEquals(0f, AdSpUtil.getInstance().getFloat("TaichiTroasCache", -1f))
    }

    @Test
    fun purchaseLeavesOutWhatIsMissingAndKeepsALargeCost() {
        // 3,000,000,000 is above Int's maximum of 2,147,483,647, and the window is expected to
        // show it whole; true and false show as 1 and 0.
        FirebaseReportUtil.reportPurchase("purchase", true, 3_000_000_000L, "gems_100", false)
        val full = window().single()
        listOf("success=1", "reconnect=0", "cost=3000000000", "sku=gems_100").forEach { assertTrue(it, full.contains(it)) }

        // A blank sku and the arguments not passed add no keys, leaving success alone.
        FirebaseReportUtil.reportPurchase("purchase", false, sku = " ")
        assertEquals("Firebase : purchase -->Bundle[{success=0}]", window().last())
    }
}
