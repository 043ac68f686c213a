/*
 * Loads, caches, shows and reloads AdMob rewarded interstitial ads, keyed by ad unit id, through
 * one lazily created shared instance. createRewardInterAd waits until the ad manager reports init
 * success, then calls loadRewardInterAd for each unit. A successful load stores the ad in a
 * BidderRewardInterAd entry and attaches a revenue listener. showRewardInterAd checks readiness,
 * installs the full-screen callback, records the placement and shows the ad on the UI thread.
 * Dismissal or a failure to show clears the ad, reports the result to Unity and schedules a reload
 * with a backoff taken from a per-unit attempt counter.
 */
package com.fenlazo.ad.admob

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.fenlazo.AndroidCallUnityHelper
import com.fenlazo.ad.IAdListener
import com.fenlazo.ad.bean.BidderRewardInterAd
import com.fenlazo.ad.utils.ReportUtil
import com.fenlazo.log.LogUtil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import io.reactivex.rxjava3.core.Observable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class AdmobRewardedInterstitialAd {
    private val TAG = "SDK-AD"
    /**
     * An entry is created only on the first successful load and is kept after its ad is consumed,
     * with the ad set to null, so containsKey alone does not mean an ad is ready.
     */
    private val mRewardInterAdMap: HashMap<String, BidderRewardInterAd> by lazy {
        hashMapOf<String, BidderRewardInterAd>()
    }
    /**
     * Counts load attempts per unit for the reload backoff; it is set to 0 on the first load and
     * to -1 after a dismissal.
     */
    private val mRewardInterAttemptMap: HashMap<String, Int> by lazy {
        hashMapOf<String, Int>()
    }

    companion object {
        private var instance: AdmobRewardedInterstitialAd? = null
            get() {
                if (field == null) {
                    field = AdmobRewardedInterstitialAd()
                }
                return field
            }

        @Synchronized
        fun asInstance(): AdmobRewardedInterstitialAd {
            return instance!!
        }

        /**
         * Key in an entry's extraData for the placement name, written on show and read by
         * getCurrPlacement.
         */
        const val PLACEMENT = "placement"
    }

    /**
     * Replaces the ad's full-screen callback on every show; placement is used for the Unity result
     * string, and reloadCall runs after a dismissal or a failure to show.
     */
    private fun setRewardListener(
        rewardInterAd: RewardedInterstitialAd,
        placement: String,
        reloadCall: () -> Unit
    ) {
        rewardInterAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                LogUtil.e(TAG, "rewardInterAd onAdShowedFullScreenContent.")
                ReportUtil.reportAdEvent(
                    "adsdk_displayed", unitId = rewardInterAd.adUnitId,
                    placementName = getCurrPlacement(rewardInterAd.adUnitId), format = "reward"
                )
            }

            override fun onAdDismissedFullScreenContent() {
                LogUtil.d(TAG, "rewardInterAd dismissed fullscreen content.")
                // The reward is delivered only here, on dismissal, and only if the show callback
                // set userEarnedReward; the flag is then reset. A null ad makes isRewardInterReady
                // false until a reload fills it.
                mRewardInterAdMap[rewardInterAd.adUnitId]?.apply {
                    admobRewardInterAd = null
                    if (userEarnedReward) {
                        adListener?.reward(getCurrPlacement(rewardInterAd.adUnitId), true, extraData)
                    }
                    userEarnedReward = false
                }
                AndroidCallUnityHelper.setCallParams("AndroidResult", "getAdDisplayedResult")
                // Unity gets "<placement>_true" on every dismissal, whether or not a reward was
                // earned.
                AndroidCallUnityHelper.invokeMethod("${placement}_true")
                // With -1, the reload's increment gives attempt 0, so the delay is 2^0 = 1 s.
                mRewardInterAttemptMap.put(rewardInterAd.adUnitId, -1)
                reloadCall()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                LogUtil.e(TAG, "rewardInterAd failed to show fullscreen content. " + adError.message)
                AndroidCallUnityHelper.setCallParams("AndroidResult", "getAdDisplayedResult")
                // Unity gets "<placement>_false"; the attempt counter is left as is, so the reload
                // delay continues from the current count.
                AndroidCallUnityHelper.invokeMethod("${placement}_false")
                mRewardInterAdMap[rewardInterAd.adUnitId]?.apply {
                    admobRewardInterAd = null
                }
                reloadCall()
            }

            override fun onAdImpression() {
                LogUtil.e(TAG, "rewardInterAd onAdImpression")
            }

            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                LogUtil.d(TAG, "rewardInterAd was clicked.")
                ReportUtil.reportAdEvent(
                    "adsdk_click", unitId = rewardInterAd.adUnitId,
                    placementName = getCurrPlacement(rewardInterAd.adUnitId), format = "reward"
                )
            }
        }
    }

    /**
     * Returns "" when there is no entry, no extraData or no placement key. Since the placement is
     * written only in showRewardInterAd, request and fill events before the first show report "".
     */
    private fun getCurrPlacement(adId: String): String {
        val ad = mRewardInterAdMap[adId]
        val extraData = ad?.extraData
        return if (ad == null || extraData == null || !extraData.containsKey(PLACEMENT)) {
            ""
        } else {
            extraData[PLACEMENT] as String
        }
    }

    /**
     * Waits 2^min(6, attempt) seconds before loading again on the main looper. For example,
     * attempt 1 gives 2 s, attempt 3 gives 8 s, and attempt 6 or above gives the cap of 64 s.
     */
    private fun reloadRewardInterId(
        softAct: WeakReference<Activity>,
        rewardId: String,
        listener: IAdListener? = null
    ) {
        if (rewardId.isBlank()) return
        val attempt = ((mRewardInterAttemptMap[rewardId] ?: 0) + 1)
        mRewardInterAttemptMap[rewardId] = attempt
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6, attempt)).toLong())
        Handler(Looper.getMainLooper()).postDelayed({
            loadRewardInterAd(softAct, rewardId, listener)
        }, delayMillis)
    }

    fun createRewardInterAd(activity: Activity, rewardInterIds: ArrayList<String>?) {
        // A null list does nothing.
        rewardInterIds ?: return
        if (!AdmobAdManager.asInstance().isInitSuccess()) {
            // Polls once a second, with no limit, until the ad manager reports that init
            // succeeded. Each retry runs on the UI thread, where ads load.
            Observable.timer(1, TimeUnit.SECONDS).subscribe {
                activity.runOnUiThread { createRewardInterAd(activity, rewardInterIds) }
            }
        } else {
            // The weak reference lets pending loads and retries end once the activity is gone,
            // because loadRewardInterAd checks it first.
            val softAct = WeakReference<Activity>(activity)
            rewardInterIds.forEach {
                // Skip the excluded ad unit and units that are already tracked
                if (it != "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                    && !mRewardInterAdMap.containsKey(it)
                ) {
                    loadRewardInterAd(softAct, it)
                }
            }
        }
    }

    /**
     * Returns without scheduling a retry when the activity is gone or init has not succeeded, so a
     * reload chain stops at that point.
     */
    fun loadRewardInterAd(
        softAct: WeakReference<Activity>,
        rewardId: String,
        listener: IAdListener? = null
    ) {
        LogUtil.d(TAG, "Admob rewardInterAd start load unitedId:${rewardId}")
        if (softAct.get() == null) return
        if (!AdmobAdManager.asInstance().isInitSuccess()) return

        // Sets 0 only when no count exists, so the backoff count carries across failed retries.
        if (!mRewardInterAttemptMap.containsKey(rewardId))
            mRewardInterAttemptMap[rewardId] = 0

        val adRequest = AdRequest.Builder().build()
        RewardedInterstitialAd.load(
            softAct.get()!!,
            rewardId,
            adRequest,
            object : RewardedInterstitialAdLoadCallback() {
                // Clears any stale ad for the unit and schedules a retry, which raises the attempt
                // count by one.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    LogUtil.d(TAG, adError.toString())
                    if (mRewardInterAdMap[rewardId] != null) {
                        mRewardInterAdMap[rewardId]?.apply {
                            admobRewardInterAd = null
                        }
                    }
                    reloadRewardInterId(softAct, rewardId, listener)
                }

                override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
                    LogUtil.d(TAG, "Admob rewardInterAd was loaded.")
                    // The listener is stored only when the entry is first created; a listener
                    // passed on later loads is not applied to an existing entry.
                    if (mRewardInterAdMap[rewardId] == null) {
                        val adData = BidderRewardInterAd()
                        adData.adListener = listener
                        mRewardInterAdMap[rewardId] = adData
                    }
                    mRewardInterAdMap[rewardId]?.apply {
                        admobRewardInterAd = rewardedAd
                    }
                    // 设置收益回调
                    mRewardInterAdMap[rewardId]?.apply {
                        admobRewardInterAd?.onPaidEventListener = OnPaidEventListener { adValue ->
                            val revenue = adValue.valueMicros.toDouble() / 1000000
                            ReportUtil.reportAdEvent(
                                "adsdk_revenue", "", rewardedAd.adUnitId, "",
                                getCurrPlacement(rewardedAd.adUnitId), "reward", revenue
                            )
                            ReportUtil.reportAdmobRevenue(adValue)
                        }
                    }
                    ReportUtil.reportAdEvent(
                        "adsdk_filled", "", rewardedAd.adUnitId, "",
                        getCurrPlacement(rewardedAd.adUnitId), "reward"
                    )
                }
            }
        )
        // The request event is sent right after load is called, before any load callback fires.
        ReportUtil.reportAdEvent(
            "adsdk_request", "", rewardId, "", getCurrPlacement(rewardId),
            "reward"
        )
    }

    /**
     * Returns true only when an entry exists and holds a loaded ad; the show event is sent only if
     * reportEvent is true.
     */
    fun isRewardInterReady(adUnitId: String, placement: String, reportEvent: Boolean = false): Boolean {
        if (reportEvent) {
            ReportUtil.reportAdEvent(
                "adsdk_show", "", adUnitId, "",
                placement, "reward", 0.0
            )
        }
        return mRewardInterAdMap.containsKey(adUnitId) && mRewardInterAdMap[adUnitId]!!.admobRewardInterAd != null
    }

    /**
     * Returning true means the show was posted to the UI thread, not that the ad was displayed;
     * the outcome reaches Unity through the full-screen callbacks.
     */
    fun showRewardInterAd(softAct: WeakReference<Activity>, adUnitId: String, placement: String,
                          reportEvent: Boolean = true): Boolean
    {
        if (softAct.get() == null) return false
        if (isRewardInterReady(adUnitId, placement, reportEvent)) {
            mRewardInterAdMap[adUnitId]?.apply {
                // Cleared before showing so that only a reward from this show counts at dismissal.
                userEarnedReward = false
                setRewardListener(admobRewardInterAd!!, placement) {
                    reloadRewardInterId(softAct, adUnitId, adListener)
                }
                // Stored before showing so that the callbacks' getCurrPlacement reports this
                // placement.
                extraData[PLACEMENT] = placement
                softAct.get()!!.runOnUiThread {
                    admobRewardInterAd?.show(softAct.get()!!) { rewardItem ->
                        LogUtil.d(TAG, "rewardInterAd User earned the reward.")
                        // Only the flag is set here; the listener is called at dismissal.
                        userEarnedReward = true
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Drops the unit's entry and attempt count. A reload that is already posted still runs and
     * creates a fresh entry if the load fills.
     */
    fun releaseAd(adUnitId: String) {
        mRewardInterAdMap[adUnitId]?.apply {
            admobRewardInterAd = null
            extraData.clear()
            adListener = null
        }
        mRewardInterAttemptMap.remove(adUnitId)
        mRewardInterAdMap.remove(adUnitId)
    }
}
