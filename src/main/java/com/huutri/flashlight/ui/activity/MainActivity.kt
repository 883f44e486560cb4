/*
 * Hosts every screen in one container: onCreate stores a freshly loaded ad in Common and then
 * places HomeFragment, and replaceFragment swaps screens, adding the swap to the back stack when
 * asked so Back undoes it.
 */
package com.huutri.flashlight.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.flashlight.screens.HomeFragment
import app.flashlight.utils.Common
import app.flashlight.utils.InterstitialAdLoader
import com.huutri.flashlight.R

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Assigned before HomeFragment is placed, since reading the lateinit field any earlier
        // would throw.
        Common.interstitialAd = InterstitialAdLoader(this).load()
        // The home screen is the root, so it gets no back-stack entry.
        replaceFragment(R.id.container, HomeFragment(), false)
    }

    fun replaceFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        if (addToBackStack) {
            // Back then pops this transaction and restores the replaced fragment.
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    // The flash screen: the display itself, all white, used as the light.
    fun openFlashScreen() {
        replaceFragment(R.id.container, Fragment(R.layout.fragment_flash), true)
    }

    // The app's own page in the store.
    fun openMyApp() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }
}
