// Stand-in for the Google Mobile Ads SDK's rewarded interstitial (not served here); no ad is
// fetched or drawn. A unit id of AdMob's form (ca-app-pub-, 16 digits, a slash, 10 digits) fills,
// any other fails to load. A show on a finishing or destroyed activity fails; any other plays a
// whole watched ad: showed, impression, one paid event of 0.006 USD (6000 micros, PRECISE), the
// reward earned, dismissed. As in the SDK, load must be called on the main thread; every answer
// comes on the main looper.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class RewardedInterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var onPaidEventListener: OnPaidEventListener? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        Handler(Looper.getMainLooper()).post {
            val callback = fullScreenContentCallback
            if (activity.isFinishing || activity.isDestroyed) {
                callback?.onAdFailedToShowFullScreenContent(AdError(3, "The activity is finishing."))
                return@post
            }
            callback?.onAdShowedFullScreenContent()
            callback?.onAdImpression()
            onPaidEventListener?.onPaidEvent(AdValue(AdValue.PrecisionType.PRECISE, 6000))
            listener.onUserEarnedReward(RewardItem("reward", 1))
            callback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        private val unitIdForm = Regex("ca-app-pub-\\d{16}/\\d{10}")

        @JvmStatic
        fun load(
            context: Context,
            adUnitId: String,
            request: AdRequest,
            callback: RewardedInterstitialAdLoadCallback
        ) {
            check(Looper.myLooper() == Looper.getMainLooper()) { "Must be called on the main UI thread." }
            Handler(Looper.getMainLooper()).post {
                if (unitIdForm.matches(adUnitId)) {
                    callback.onAdLoaded(RewardedInterstitialAd(adUnitId))
                } else {
                    callback.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit id: $adUnitId"))
                }
            }
        }
    }
}

abstract class RewardedInterstitialAdLoadCallback {
    open fun onAdLoaded(ad: RewardedInterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
