/*
 * Drives the brightness screen through real touches: open it from home, slide the bar, check the
 * window brightness, then go back home.
 */
package app.flashlight.screens

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.SeekBar
import app.flashlight.screen
import app.flashlight.startApp
import app.flashlight.tap
import kotlinx.android.synthetic.main.fragment_brightness.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrightnessFragmentTest {

    /** Puts a finger on the seek bar where its progress is [progress] and lifts it. */
    private fun slide(seekBar: SeekBar, progress: Int) {
        val width = seekBar.width - seekBar.paddingLeft - seekBar.paddingRight
        // Maps progress onto the track between the paddings; with a 200-pixel track, left padding
        // 16 and max 10, progress 7 lands at x = 16 + 200 * 7 / 10 = 156.
        val x = seekBar.paddingLeft + width * progress / seekBar.max.toFloat()
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up come at the same point and time, centred vertically, so the bar jumps
            // straight to that position.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, seekBar.height / 2f, 0))
        }
    }

    @Test
    fun seekBarSetsTheWindowBrightnessAndBackReturnsHome() {
        val activity = startApp().get()
        tap(activity.brightness)
        assertTrue(activity.screen() is BrightnessFragment)
        slide(activity.seekbarBrightness, 7)
        // Progress 7 is expected to give a brightness of 0.7.
        assertEquals(0.7f, activity.window.attributes.screenBrightness)
        tap(activity.backBtn)
        assertTrue(activity.screen() is HomeFragment)
    }
}
