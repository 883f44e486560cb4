/*
 * Checks MainActivity's start and its flash screen: home shows first with a loaded ad, and the
 * flash button opens the white screen except on the tap that shows an ad.
 */
package com.huutri.flashlight.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import app.flashlight.screens.HomeFragment
import app.flashlight.screen
import app.flashlight.startApp
import app.flashlight.tap
import app.flashlight.utils.Common
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheHomeScreenAndLoadsAnAd() {
        val activity = startApp().get()
        assertTrue(activity.screen() is HomeFragment)
        assertTrue(Common.interstitialAd.isLoaded)
    }

    @Test
    fun flashOnOpensTheWhiteScreenUnlessTheTapShowsAnAdAndBackReturnsHome() {
        val activity = startApp().get()
        tap(activity.flash_on)
        assertTrue("the first tap shows the ad instead", activity.screen() is HomeFragment)
        tap(activity.flash_on)
        // The second tap opens the flash screen, whose root view has a plain white background.
        assertEquals(Color.WHITE, (activity.screen()!!.requireView().background as ColorDrawable).color)
        activity.onBackPressed()
        // Back pops the flash screen's back-stack entry; idling runs the pop so that home is in
        // the container again.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.screen() is HomeFragment)
    }
}
