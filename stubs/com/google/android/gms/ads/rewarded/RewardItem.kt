// Stand-in for the Google Mobile Ads SDK's RewardItem (not served here).
package com.google.android.gms.ads.rewarded

class RewardItem(val type: String, val amount: Int)
