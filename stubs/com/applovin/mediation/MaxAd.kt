// Stand-in for AppLovin MAX's MaxAd and MaxAdFormat (not served here): the fields of a shown ad.
package com.applovin.mediation

class MaxAdFormat(val displayName: String)

class MaxAd(
    val revenue: Double,
    val networkName: String,
    val format: MaxAdFormat,
    val adUnitId: String
)
