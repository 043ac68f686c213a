// Stand-in for the Google Mobile Ads SDK's AdRequest (not served here): a plain request.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
