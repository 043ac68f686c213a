/*
 * Drives the shared rewarded interstitial loader through the paused main looper and reads its
 * behavior back from logs: SDK-AD start-load lines for attempts, FloatWindow report lines and
 * Unity messages. Load answers, shows and retries wait on the looper, so each test idles or
 * advances it by exact amounts to see each step.
 */
package com.fenlazo.ad.admob

import android.app.Activity
import android.os.Looper
import com.fenlazo.ad.IAdListener
import com.fenlazo.ad.utils.AdSpUtil
import com.fenlazo.firebase.FirebaseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdmobRewardedInterstitialAdTest {
    /**
     * One loader serves every test in the sandbox, so each test uses its own unit ids.
     */
    private val ads = AdmobRewardedInterstitialAd.asInstance()
    private val mainLooper = shadowOf(Looper.getMainLooper())
    private lateinit var activity: Activity
    private lateinit var softAct: WeakReference<Activity>
    private val rewards = mutableListOf<String>()
    private val listener = object : IAdListener {
        override fun reward(placement: String, success: Boolean, extraData: HashMap<String, Any>) {
            rewards += "$placement $success"
        }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        softAct = WeakReference(activity)
        FirebaseManager.init(activity)
        AdSpUtil.getInstance().init(activity)
        AdmobAdManager.asInstance().init(activity)
        // Runs the posted MobileAds callback so AdMob counts as initialized before each test.
        mainLooper.idle()
    }

    private fun reports(event: String) =
        ShadowLog.getLogsForTag("FloatWindow").map { it.msg }.filter { it.startsWith("AD : $event -->") }

    /**
     * Counts every load attempt for the id, retries included.
     */
    private fun loads(unitId: String) =
        ShadowLog.getLogsForTag("SDK-AD").count { it.msg == "Admob rewardInterAd start load unitedId:$unitId" }

    @Test
    fun createWaitsForAdmobInitThenReportsRequestAndFill() {
        // Drops the shared manager so the next asInstance builds an uninitialized one.
        AdmobAdManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val unitId = "ca-app-pub-1111111111111111/0000000001"
        ads.createRewardInterAd(activity, arrayListOf(unitId))
        // Thread.sleep lets wall-clock time pass, which idleFor does not; 1.5 s later with no load
        // line shows create still holding off for init.
        Thread.sleep(1500)
        mainLooper.idle()
        assertEquals(0, loads(unitId))

        AdmobAdManager.asInstance().init(activity)
        mainLooper.idle()
        // Up to 30 rounds of 100 ms, about 3 s, idling each round so the main-thread load can run
        // and report filled.
        repeat(30) {
            if (reports("adsdk_filled").isEmpty()) {
                Thread.sleep(100)
                mainLooper.idle()
            }
        }
        assertTrue(reports("adsdk_request").single().contains("unitId=$unitId"))
        assertTrue(reports("adsdk_filled").single().contains("unitId=$unitId"))
        assertTrue(ads.isRewardInterReady(unitId, "menu"))
    }

    @Test
    fun createSkipsTheExcludedAndTrackedIds() {
        val tracked = "ca-app-pub-1111111111111111/0000000002"
        val fresh = "ca-app-pub-1111111111111111/0000000003"
        val excluded = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        ads.loadRewardInterAd(softAct, tracked)
        mainLooper.idle()
        // Expected to load only fresh: tracked already has its load from above and excluded never
        // loads.
        ads.createRewardInterAd(activity, arrayListOf(tracked, excluded, fresh))
        mainLooper.idle()
        assertEquals(1, loads(tracked))
        assertEquals(0, loads(excluded))
        assertEquals(1, loads(fresh))
        assertTrue(ads.isRewardInterReady(fresh, "menu"))
    }

    @Test
    fun failedLoadRetriesAfterAGrowingDelay() {
        val unitId = "broken-unit-1"
        ads.loadRewardInterAd(softAct, unitId, listener)
        mainLooper.idle()
        // Worked timing: the first try fails at 0, the retry comes at 2000 ms and the next 4000 ms
        // later at 6000 ms, so the delay doubles between these steps.
        mainLooper.idleFor(Duration.ofMillis(1999))
        assertEquals(1, loads(unitId))
        mainLooper.idleFor(Duration.ofMillis(1))
        assertEquals(2, loads(unitId))
        mainLooper.idleFor(Duration.ofMillis(3999))
        assertEquals(2, loads(unitId))
        mainLooper.idleFor(Duration.ofMillis(1))
        assertEquals(3, loads(unitId))
        assertFalse(ads.isRewardInterReady(unitId, "menu"))

        // A blank id gets one attempt and, even 64 s later, no retry.
        ads.loadRewardInterAd(softAct, " ")
        mainLooper.idleFor(Duration.ofSeconds(64))
        assertEquals(1, loads(" "))
    }

    @Test
    fun readyOnlyForALoadedUnitAndReportsShowWhenAsked() {
        val unitId = "ca-app-pub-1111111111111111/0000000004"
        assertFalse(ads.isRewardInterReady(unitId, "shop"))
        ads.loadRewardInterAd(softAct, unitId)
        mainLooper.idle()
        assertTrue(ads.isRewardInterReady(unitId, "shop"))
        assertTrue(reports("adsdk_show").isEmpty())
        // Only with the third argument true does the readiness check report adsdk_show.
        assertTrue(ads.isRewardInterReady(unitId, "shop", true))
        assertTrue(reports("adsdk_show").single().contains("placementName=shop"))
    }

    @Test
    fun showRewardsTellsUnityAndReloadsAfterASecond() {
        val unitId = "ca-app-pub-1111111111111111/0000000005"
        // Nothing is loaded yet, so the show is refused.
        assertFalse(ads.showRewardInterAd(softAct, unitId, "level_end"))
        ads.loadRewardInterAd(softAct, unitId, listener)
        mainLooper.idle()

        assertTrue(ads.showRewardInterAd(softAct, unitId, "level_end"))
        // Runs the whole watched ad: displayed, a paid event of 6000 micros, which is 0.006 USD,
        // the reward and the dismissal.
        mainLooper.idle()
        assertTrue(reports("adsdk_displayed").single().contains("placementName=level_end"))
        assertTrue(reports("adsdk_revenue").single().contains("revenue=0.006"))
        assertEquals(listOf("level_end true"), rewards)
        // Unity gets placement and outcome joined by an underscore.
        assertEquals(
            listOf("UnitySendMessage AndroidResult getAdDisplayedResult level_end_true"),
            ShadowLog.getLogsForTag("Unity").map { it.msg })
        assertFalse(ads.isRewardInterReady(unitId, "level_end"))
        // The reload comes one second after the show: not at 999 ms, yes at 1000 ms.
        mainLooper.idleFor(Duration.ofMillis(999))
        assertEquals(1, loads(unitId))
        mainLooper.idleFor(Duration.ofMillis(1))
        assertEquals(2, loads(unitId))
        assertTrue(ads.isRewardInterReady(unitId, "level_end"))
    }

    @Test
    fun failedShowTellsUnityFalseAndReloads() {
        val unitId = "ca-app-pub-1111111111111111/0000000006"
        ads.loadRewardInterAd(softAct, unitId, listener)
        mainLooper.idle()
        // A finishing activity makes the show fail once the posted show runs.
        activity.finish()
        // Returns true although the show later fails, so the outcome reaches Unity only as the
        // message below.
        assertTrue(ads.showRewardInterAd(softAct, unitId, "bonus"))
        mainLooper.idle()
        assertEquals(
            listOf("UnitySendMessage AndroidResult getAdDisplayedResult bonus_false"),
            ShadowLog.getLogsForTag("Unity").map { it.msg })
        assertTrue(rewards.isEmpty())
        // A failed show also leads to a reload within two seconds.
        mainLooper.idleFor(Duration.ofSeconds(2))
        assertEquals(2, loads(unitId))
    }

    @Test
    fun releasedUnitIsNotReadyAndCountsAttemptsFromZero() {
        val unitId = "ca-app-pub-1111111111111111/0000000007"
        ads.loadRewardInterAd(softAct, unitId, listener)
        mainLooper.idle()
        ads.releaseAd(unitId)
        assertFalse(ads.isRewardInterReady(unitId, "menu"))

        val broken = "broken-unit-2"
        ads.loadRewardInterAd(softAct, broken)
        mainLooper.idle()
        mainLooper.idleFor(Duration.ofSeconds(2))
        assertEquals(2, loads(broken))
        ads.releaseAd(broken)
        // Loads at 2 s, and its own retry at 4 s makes four, while the old chain's next try, 4 s
        // after its retry, would fall at 6 s; the 2 s wait shows attempts count from zero again.
        ads.loadRewardInterAd(softAct, broken)
        mainLooper.idle()
        mainLooper.idleFor(Duration.ofSeconds(2))
        assertEquals(4, loads(broken))
    }
}
