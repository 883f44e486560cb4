package app.flashlight

import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import com.huutri.flashlight.R
import com.huutri.flashlight.ui.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * Starts the app as Android does, with camera "0" as the phone's flash, its torch on or off. A phone
 * reports the torch's state to a callback when it registers; Robolectric's camera does not, so it is
 * reported here once, after HomeFragment has registered its callback.
 */
fun startApp(torchOn: Boolean = false): ActivityController<MainActivity> {
    val cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
    shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    cameraManager.setTorchMode("0", torchOn)
    return controller
}

/** Taps a view and lets the main thread run what the tap posted. */
fun tap(view: View) {
    assertTrue(view.performClick())
    shadowOf(Looper.getMainLooper()).idle()
}

/** The screen that MainActivity shows in its container. */
fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)
