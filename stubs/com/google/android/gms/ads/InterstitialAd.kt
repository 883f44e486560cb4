// Stand-in for the ads SDK's interstitial ads (an ad service, not rebuilt here). A requested ad counts as
// loaded at once; show() stands for the user seeing the ad and closing it.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context?) {

    var isLoaded = false
        private set

    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        if (isLoaded) {
            isLoaded = false
            adListener?.onAdClosed()
        }
    }
}

open class AdListener {
    open fun onAdClosed() {
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
