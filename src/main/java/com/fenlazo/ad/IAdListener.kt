package com.fenlazo.ad

/**
 * Implemented by the library's caller to receive the reward of a rewarded ad.
 */
interface IAdListener {
    fun reward(placement: String, success: Boolean, extraData: HashMap<String, Any>)
}
