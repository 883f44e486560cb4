// Stand-in for the seek-bar library com.warkiz.widget, which no registry here serves: IndicatorSeekBar
// is a plain SeekBar that reports to the library's listener i under its shortened member names.
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class IndicatorSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    fun setOnSeekChangeListener(listener: i) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                listener.c(k(progress))

            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.a(this@IndicatorSeekBar)

            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.b(this@IndicatorSeekBar)
        })
    }
}

/** a: tracking starts; b: tracking stops; c: the progress changes. */
interface i {
    fun a(seekBar: IndicatorSeekBar)
    fun b(seekBar: IndicatorSeekBar)
    fun c(seekParams: k)
}

/** What c receives: b is the progress. */
class k(val b: Int)
