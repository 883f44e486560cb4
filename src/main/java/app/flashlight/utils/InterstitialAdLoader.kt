package app.flashlight.utils

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class InterstitialAdLoader(private val context: Context?) {

    // Starts loading a new interstitial ad and returns it.
    fun load(): InterstitialAd {
        val interstitialAd = InterstitialAd(context)
        interstitialAd.loadAd(AdRequest.Builder().build())
        return interstitialAd
    }
}
