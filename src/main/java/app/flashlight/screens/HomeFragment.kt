/*
 * Runs the torch screen. A torch button switches the camera flash on, either steady or blinking. A
 * seek bar sets the blink period, and other buttons open other screens, toggle stream volumes or
 * show a rating dialog. isTorchEnabled records whether the torch should run. startTorch turns the
 * seek bar value into a period, and blinkTorch either turns the flash on or starts a thread that
 * toggles it. stopTorch interrupts that thread and switches the flash off. Lifecycle callbacks
 * stop the torch on pause and restart it on resume. Most clicks go through countPress, which makes
 * showInterstitialAd show or reload the ad shared in Common.
 */
package app.flashlight.screens

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.fragment.app.Fragment
import app.flashlight.utils.Common
import app.flashlight.utils.InterstitialAdLoader
import com.google.android.gms.ads.AdListener
import com.huutri.flashlight.R
import com.huutri.flashlight.ui.activity.MainActivity
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment() {

    var cameraManager: CameraManager? = null
    // Set by torch clicks and by the first torch callback. It is left unchanged by onPause, so
    // onResume can restart the torch.
    var isTorchEnabled = false
    // Toggled by every blink thread and shared between them, so a new thread carries on
    // alternating from the last on/off state.
    var blinkMode = false
    // Lets only the first onTorchModeChanged after registration update state; after that, the
    // callback has no effect.
    var isTorchCallbackWork = true
    // Assigned only by blinkTorch for periods other than 1000 ms. Using it before then throws, and
    // the surrounding catches absorb that.
    lateinit var blinkThread: Thread
    var cameraId: String? = null
    var torchCallback: CameraManager.TorchCallback? = null
    var rateView: AlertDialog? = null
    // Starts at 5, so the first counted press already reaches the ad threshold.
    var press: Int = 5

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the callback registered in setupViews, so it no longer touches this view's
        // torch widget once the view is gone.
        torchCallback?.let { cameraManager?.unregisterTorchCallback(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTorch()
    }

    override fun onPause() {
        super.onPause()

        // Stops the flash but keeps isTorchEnabled, so onResume restarts it with the seek bar's
        // current period.
        if (isTorchEnabled){
            stopTorch()
        }
    }

    override fun onResume() {
        super.onResume()

        if (isTorchEnabled){
            startTorch()
        }
    }

    fun setupViews() {
        cameraManager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        if (cameraManager != null) {
            try {
                // With an empty camera list, the index throws and cameraId stays null. Every later
                // cameraId!! then throws inside a try and is ignored.
                cameraId = cameraManager!!.cameraIdList[0]

            } catch (e: Exception) {
            }
        }

        cameraManager?.registerTorchCallback(object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                super.onTorchModeChanged(cameraId, enabled)
                // Camera2 reports the current torch state right after registration. This first
                // report syncs isTorchEnabled and flips the icon when the flash is already on.
                if (isTorchCallbackWork) {
                    isTorchEnabled = enabled
                    if (enabled) {
                        torch.switchState()
                    }
                    isTorchCallbackWork = false
                }
            }
        }.also { torchCallback = it }, null)

        torch.setOnClickListener {
            // Unlike the shortcut buttons, the torch still toggles when an ad is shown.
            if(countPress()){
                showInterstitialAd()
            }
            if(!isTorchEnabled) {
                isTorchEnabled = true
                startTorch()
            } else {
                isTorchEnabled = false
                stopTorch()
            }
            torch.switchState()
        }

        mobile_brightness.setOnClickListener {
            // When an ad is shown, this click does nothing else.
            if (countPress()) {
                showInterstitialAd()
            } else {
                mobile_brightness.switchState()
                showRateDialog()
            }
        }

        flash_on.setOnClickListener {
            if (countPress()) {
                showInterstitialAd()
            } else {
                flash_on.switchState()
                (activity as MainActivity).openFlashScreen()
            }
        }

        toggle_music.setOnClickListener {
            if(countPress()){
                showInterstitialAd()
            }
            toggle_music.switchState()
            // The branch follows toggle_music.isIconEnabled() as read after switchState().
            if (toggle_music.isIconEnabled()) {
                lowerVolume()
                toggle_music.setImageResource(R.drawable.icon_volume_off)
            } else {
                raiseVolume()
                toggle_music.setImageResource(R.drawable.icon_volume_on)
            }
        }

        // Navigation happens whether or not an ad was shown.
        brightness.setOnClickListener {
            if(countPress()){
                showInterstitialAd()
            }
            (activity as MainActivity).replaceFragment(R.id.container,BrightnessFragment(),true)
        }

        seekbarHome.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onSeeking(seekParams: SeekParams) {
                // Each seek step restarts the torch, so the blink period follows the bar while the
                // torch is on.
                if (isTorchEnabled) {
                    startTorch()
                }
            }
        })
    }

    private fun showRateDialog() {
        val factory: LayoutInflater = LayoutInflater.from(context)
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        dialogBuilder.setCancelable(false)
        val dialogView: View = factory.inflate(R.layout.dialog_rate_star, null)
        dialogBuilder.setView(dialogView)
        rateView = dialogBuilder.create()
        // The dialog is shown before the helpers run, so the views that their findViewById calls
        // look up are present.
        rateView?.show()
        animateRating()
        startHandAnimation()
        setupOpenAppButton()
        rateView?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    rateView?.dismiss()
                }
                // Consumes every key. Back is handled by hand because setCancelable(false) would
                // otherwise keep the dialog open.
                return true
            }
        })
    }

    private fun countPress():Boolean{
        // press runs 6 on the first click, which shows the ad and resets to 0. After that, it runs
        // 1, 2, 3, so an ad follows every third counted click.
        press += 1
        if(press < 3){
            return false
        }
        return true
    }

    private fun setupOpenAppButton() {

        rateView!!.findViewById<LinearLayout>(R.id.llOpenMyApp).setOnClickListener() {
            rateView?.dismiss()
            (activity as MainActivity).openMyApp()
        }
    }

    private fun showInterstitialAd(){
        press = 0
        // If the ad is loaded, a listener reloads a fresh ad once it is closed. Otherwise the
        // shared ad is replaced by a new load.
        if (Common.interstitialAd.isLoaded){

            Common.interstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    Common.interstitialAd = InterstitialAdLoader(context).load()
                }
            }

            Common.interstitialAd.show()
        } else {
            Common.interstitialAd = InterstitialAdLoader(context).load()
        }
    }

    private fun animateRating() {

        val ratingBarStar: RatingBar = rateView!!.findViewById(R.id.ratingBarStar)

        // Animates the bar's "rating" property from its current value up to 5 stars over 1.5 s.
        val animRatingBarStar =
            ObjectAnimator.ofFloat(
                ratingBarStar,
                "rating",
                ratingBarStar.rating,
                5f
            )
        animRatingBarStar.duration = 1500
        animRatingBarStar.start()

    }

    private fun startHandAnimation() {
        val ivHand: ImageView = rateView!!.findViewById(R.id.ivHand)
        // Fades the hand from opaque to invisible over 1 s, then reverses, repeating for as long
        // as the dialog shows.
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 1000
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        ivHand.startAnimation(anim)
    }

    fun startTorch() {
        try {
            // Progress 0 gives 10, which is 1000 ms, so the torch stays on steadily. Progress 3
            // gives 700 ms per toggle. Progress 10 gives 0, which is mapped to 50 ms, the fastest
            // blink.
            val blinkvalue = (10 - seekbarHome.progress)
            if (blinkvalue == 0){
                blinkTorch(50)
            } else {
                blinkTorch(blinkvalue * 100)
            }
        } catch (e: Exception) {
        }
    }

    fun stopTorch() {
        try {
            // Turn the torch off, stop the blink thread, and turn it off again in case the thread
            // turned it on in between. Before the first blink, blinkThread is uninitialised and
            // interrupt throws, so the catch turns the torch off again. With no camera or no flash
            // unit, that fails too, and is ignored.
            cameraManager?.setTorchMode(cameraId!!, false)
            blinkThread.interrupt()
            blinkThread.join()
            cameraManager?.setTorchMode(cameraId!!, false)
        } catch (e: Exception) {
            runCatching { cameraManager?.setTorchMode(cameraId!!, false) }
        }
    }

    // Runs on the main thread and blocks on join until the earlier blink thread has exited. The
    // thread is woken from sleep by the interrupt, so the wait is short.
    private fun blinkTorch(duration: Int) {

        try {
            // Stop any earlier blink thread and wait for it, so only one thread toggles the torch.
            blinkThread.interrupt()
            blinkThread.join()
        } catch (e: Exception) {

        }
        // A period of 1000 ms, which comes from progress 0, means steady light, so no thread is
        // started.
        if (duration == 1000) {
            cameraManager?.setTorchMode(cameraId!!, true)
        } else {
            blinkThread = object : Thread() {
                override fun run() {
                    var i = 0
                    // The loop ends when an interrupt makes sleep throw, when setTorchMode fails,
                    // or after its iteration limit. Each pass flips the flash and then waits one
                    // period.
                    while (i < 999999999) {
                        try {
                            if (!blinkMode) {
                                cameraManager?.setTorchMode(cameraId!!, true)
                                blinkMode = true
                            } else {
                                cameraManager?.setTorchMode(cameraId!!, false)
                                blinkMode = false
                            }
                            sleep(duration.toLong())
                        } catch (e: Exception) {
                            e.printStackTrace()
                            break
                        }
                        i++
                    }
                }
            }
            blinkThread.start()
        }
    }

    private fun lowerVolume() {

        // Adjusts five streams (music, alarm, notification, ring and system) by the same direction
        // value. The flags are 0, so no volume UI is requested.
        val audioManager: AudioManager? =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            -100,
            0
        )

        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_ALARM,
            -100,
            0
        )

        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_NOTIFICATION,
            -100,
            0
        )

        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_RING,
            -100,
            0
        )

        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_SYSTEM,
            -100,
            0
        )
    }

    private fun raiseVolume() {

        // Mirrors lowerVolume on the same five streams with the opposite direction value.
        val audioManager: AudioManager? =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            100,
            0
        )
        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_ALARM,
            100,
            0
        )
        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_NOTIFICATION,
            100,
            0
        )
        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_RING,
            100,
            0
        )
        audioManager?.adjustStreamVolume(
            AudioManager.STREAM_SYSTEM,
            100,
            0
        )

    }
}
