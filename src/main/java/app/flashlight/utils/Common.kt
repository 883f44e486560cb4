package app.flashlight.utils

import com.google.android.gms.ads.InterstitialAd

object Common {
    // Loaded by MainActivity at start; HomeFragment replaces it once shown.
    lateinit var interstitialAd: InterstitialAd
}
