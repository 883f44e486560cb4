/*
 * Shows a seek bar that sets the host window's screen brightness, and a back button. While the
 * user drags, onSeeking keeps the latest value in a local variable. When the drag ends,
 * onStopTrackingTouch writes that value into the window's layout attributes. The back button and
 * the brightness handler cast the activity to MainActivity, so the fragment must be hosted by one.
 */
package app.flashlight.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.huutri.flashlight.R
import com.huutri.flashlight.ui.activity.MainActivity
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import kotlinx.android.synthetic.main.fragment_brightness.*

class BrightnessFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_brightness, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here and not in onCreateView, because the synthetic view
        // references (backBtn, seekbarBrightness) resolve against the view that has already been
        // inflated.
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setupListeners () {
        setupBrightnessSeekBar()
        backBtn.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
    }

    private fun setupBrightnessSeekBar() {

        // onSeeking writes this value and onStopTrackingTouch applies it, so it stays 0.0
        // until onSeeking has run.
        var brightnessValue = 0.0
        seekbarBrightness.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // The attributes are read, changed and assigned back. Assigning them to
                // window.attributes is what makes the window apply the new brightness.
                val layoutParams = (activity as MainActivity).window.attributes
                layoutParams.screenBrightness = brightnessValue.toFloat()
                (activity as MainActivity).window.attributes = layoutParams
            }
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onSeeking(seekParams: SeekParams) {
                // Scales progress by a tenth, so progress 7 gives a screenBrightness of 0.7.
                brightnessValue = seekParams.progress.toFloat() / 10.0

            }
        })
    }

}
