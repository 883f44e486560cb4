// Stand-in for the seek-bar library com.warkiz.widget, which no registry here serves: IndicatorSeekBar
// is a plain SeekBar that reports to the library's OnSeekChangeListener.
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class IndicatorSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    fun setOnSeekChangeListener(listener: OnSeekChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                listener.onSeeking(SeekParams(progress))

            override fun onStartTrackingTouch(seekBar: SeekBar) =
                listener.onStartTrackingTouch(this@IndicatorSeekBar)

            override fun onStopTrackingTouch(seekBar: SeekBar) =
                listener.onStopTrackingTouch(this@IndicatorSeekBar)
        })
    }
}

interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams)
    fun onStartTrackingTouch(seekBar: IndicatorSeekBar)
    fun onStopTrackingTouch(seekBar: IndicatorSeekBar)
}

class SeekParams(val progress: Int)
