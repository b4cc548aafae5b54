/*
 * Dims the view to 30% opacity and animates it back to full opacity over 300 ms.
 */
package app.common.helper

import android.view.View

/**
 * 轻微闪烁提示该控件的状态已变化
 */
fun highlightView(view: View) {
    view.alpha = 0.3f
    view.animate().alpha(1f).setDuration(300).start()
}
