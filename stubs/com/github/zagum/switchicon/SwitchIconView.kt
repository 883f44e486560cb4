// Stand-in for the switch-icon view library, which no registry here serves: an ImageView that
// switchState() switches between enabled (opaque) and disabled (faded).
package com.github.zagum.switchicon

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SwitchIconView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private var iconEnabled = false

    init {
        alpha = DISABLED_ALPHA
    }

    fun switchState() {
        iconEnabled = !iconEnabled
        alpha = if (iconEnabled) 1f else DISABLED_ALPHA
    }

    fun isIconEnabled() = iconEnabled

    private companion object {
        const val DISABLED_ALPHA = 0.35f
    }
}
