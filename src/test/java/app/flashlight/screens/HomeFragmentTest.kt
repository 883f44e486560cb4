/*
 * Checks the home screen against Robolectric's camera, audio and activity shadows: torch taps and
 * blinking, pausing and resuming, muting, the rate dialog, and the ad shown on the first tap and
 * every third tap after it. Each test starts the app through startApp, which registers camera "0",
 * and reads the torch back from the same CameraManager shadow.
 */
package app.flashlight.screens

import android.content.Intent
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import android.widget.RatingBar
import app.flashlight.startApp
import app.flashlight.tap
import app.flashlight.utils.Common
import com.google.android.gms.ads.InterstitialAd
import com.huutri.flashlight.R
import com.huutri.flashlight.ui.activity.MainActivity
import java.time.Duration
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private val camera = shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java))

    /**
     * Samples the torch every 5 ms of wall-clock time without idling the main looper, so only
     * changes made off the main thread show up; the set holds each state seen at least once.
     */
    private fun torchStatesWithin(millis: Long): Set<Boolean> {
        val states = mutableSetOf<Boolean>()
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            states += camera.getTorchMode("0")
            Thread.sleep(5)
        }
        return states
    }

    @Test
    fun torchTapsTurnTheTorchOnAndOff() {
        val activity = startApp().get()
        tap(activity.torch)
        // Both the torch and the icon are checked, so the camera and the screen must agree after
        // each tap.
        assertTrue(camera.getTorchMode("0"))
        assertTrue(activity.torch.isIconEnabled())
        tap(activity.torch)
        assertFalse(camera.getTorchMode("0"))
        assertFalse(activity.torch.isIconEnabled())
    }

    @Test
    fun withoutACameraTheTorchTapsAndClosingTheAppDoNotCrash() {
        // Built without startApp, so no camera exists; the test passes just by throwing nothing
        // while tapping and destroying.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(controller.get().torch)
        tap(controller.get().torch)
        controller.destroy()
    }

    @Test
    fun firstTorchCallbackTakesATorchAlreadyOn() {
        val activity = startApp(torchOn = true).get()
        // The torch was on before any tap, so the icon is already enabled and the first tap turns
        // the torch off.
        assertTrue(activity.torch.isIconEnabled())
        tap(activity.torch)
        assertFalse(camera.getTorchMode("0"))
    }

    @Test
    fun seekBarBlinksTheTorchAndZeroKeepsItOn() {
        val activity = startApp().get()
        tap(activity.torch)
        // Setting progress from code still reaches the listener; at 5 both states must appear
        // within 1300 ms, while 0 must hold the torch on for 700 ms.
        activity.seekbarHome.progress = 5
        assertEquals(setOf(true, false), torchStatesWithin(1300))
        activity.seekbarHome.progress = 0
        assertEquals(setOf(true), torchStatesWithin(700))
    }

    @Test
    fun leavingTheAppTurnsTheTorchOffAndComingBackTurnsItOn() {
        val controller = startApp()
        tap(controller.get().torch)
        // Pausing switches the torch off, and resuming switches it back on because it was on
        // before the pause.
        controller.pause()
        assertFalse(camera.getTorchMode("0"))
        controller.resume()
        assertTrue(camera.getTorchMode("0"))
    }

    @Test
    fun soundToggleMutesAndUnmutesEveryStream() {
        val activity = startApp().get()
        val audioManager = activity.getSystemService(AudioManager::class.java)
        val streams = listOf(
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM
        )
        tap(activity.toggle_music)
        assertTrue(streams.all { audioManager.isStreamMute(it) })
        // createdFromResId tells which drawable the toggle now shows.
        assertEquals(R.drawable.icon_volume_off, shadowOf(activity.toggle_music.drawable).createdFromResId)
        tap(activity.toggle_music)
        assertTrue(streams.none { audioManager.isStreamMute(it) })
        assertEquals(R.drawable.icon_volume_on, shadowOf(activity.toggle_music.drawable).createdFromResId)
    }

    @Test
    fun rateDialogFillsTheStarsClosesOnBackAndOpensTheStorePage() {
        val activity = startApp().get()
        tap(activity.mobile_brightness)
        // The first tap goes to the ad, so only the second tap opens the dialog; the reopening tap
        // below is the third, which shows no ad.
        assertNull("the first tap shows the ad instead", ShadowDialog.getLatestDialog())
        tap(activity.mobile_brightness)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Gives the stars 1500 ms to fill to 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(5f, dialog.findViewById<RatingBar>(R.id.ratingBarStar).rating)
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(dialog.isShowing)

        tap(activity.mobile_brightness)
        val reopened = ShadowDialog.getLatestDialog()
        tap(reopened.findViewById(R.id.llOpenMyApp))
        assertFalse(reopened.isShowing)
        // The store intent carries the same URI that MainActivity.openMyApp builds.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=com.huutri.flashlight", intent.dataString)
    }

    @Test
    fun firstTapAndEveryThirdAfterItShowAnAdAndTheTorchStillActs() {
        val activity = startApp().get()
        // Four torch taps record whether the shared ad object was replaced and what the torch
        // state is; taps 1 and 4 show an ad, and the torch toggles on every tap either way.
        val adShownAndTorch = (1..4).map {
            val ad = Common.interstitialAd
            tap(activity.torch)
            // A shown ad is closed at once by the stand-in and replaced by a new one.
            Pair(Common.interstitialAd !== ad, camera.getTorchMode("0"))
        }
        assertEquals(listOf(true to true, false to false, false to true, true to false), adShownAndTorch)
        // The ad that replaced the shown one is loaded at once.
        assertTrue(Common.interstitialAd.isLoaded)
    }

    @Test
    fun aTapThatFindsNoAdLoadedStartsLoadingOne() {
        val activity = startApp().get()
        // This ad was never given loadAd, so isLoaded is false, and the first tap, which would
        // show an ad, must replace it with a loaded one.
        val notLoaded = InterstitialAd(activity)
        Common.interstitialAd = notLoaded
        tap(activity.torch)
        assertTrue(Common.interstitialAd !== notLoaded && Common.interstitialAd.isLoaded)
    }
}
