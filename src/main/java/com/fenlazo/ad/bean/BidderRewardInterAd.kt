/*
 * Bid result holder that can carry an AdMob rewarded interstitial ad, which stays null until it is
 * set.
 */
package com.fenlazo.ad.bean

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

class BidderRewardInterAd(
    var admobRewardInterAd: RewardedInterstitialAd? = null,
) : BidderAd()
