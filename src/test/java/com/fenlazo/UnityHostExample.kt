/*
 * Asserts nothing: the run passes unless a call throws, and its output is the log lines and the
 * listener's printed reward.
 */
package com.fenlazo

import android.app.Activity
import android.os.Looper
import com.fenlazo.ad.IAdListener
import com.fenlazo.ad.admob.AdmobAdManager
import com.fenlazo.ad.admob.AdmobRewardedInterstitialAd
import com.fenlazo.ad.utils.AdSpUtil
import com.fenlazo.firebase.FirebaseManager
import com.fenlazo.statistics.AdjustManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.ref.WeakReference
import java.time.Duration

/**
 * Plays Unity's part: sets the SDK going, loads a rewarded interstitial with a listener, shows it
 * for a placement and lets the main looper run. Start it with `mvn -B test -Dtest=UnityHostExample`.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {
    @Test
    fun playUnity() {
        // Sends every Robolectric log line to standard output so the run can be read.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        FirebaseManager.init(activity)
        AdSpUtil.getInstance().init(activity)
        AdmobAdManager.asInstance().init(activity)
        AdjustManager.asInstance().initAdjust(activity, environment = "sandbox", userId = "player-1")
        val mainLooper = shadowOf(Looper.getMainLooper())
        // Lets the MobileAds callback run so the AdMob flag is set before the load.
        mainLooper.idle()

        // An id of the ca-app-pub form, which RewardedInterstitialAd.load fills.
        val unitId = "ca-app-pub-3940256099942544/5354046379"
        val softAct = WeakReference(activity)
        val ads = AdmobRewardedInterstitialAd.asInstance()
        ads.loadRewardInterAd(softAct, unitId, object : IAdListener {
            override fun reward(placement: String, success: Boolean, extraData: HashMap<String, Any>) {
                println("Unity listener: reward placement=$placement success=$success extraData=$extraData")
            }
        })
        // Delivers the posted load answer, so the ad is ready when shown.
        mainLooper.idle()
        ads.showRewardInterAd(softAct, unitId, "level_end")
        // The second after a show covers the reload it schedules, and the last idle runs that
        // reload's posted answer.
        mainLooper.idleFor(Duration.ofSeconds(1))
        mainLooper.idle()
    }
}
