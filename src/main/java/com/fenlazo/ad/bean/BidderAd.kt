/*
 * Per-ad state: the caller's reward listener, extra data and whether the reward was earned.
 */
package com.fenlazo.ad.bean

import com.fenlazo.ad.IAdListener

open class BidderAd {
    var adListener: IAdListener? = null
    val extraData: HashMap<String, Any> = hashMapOf()
    var userEarnedReward = false
}
