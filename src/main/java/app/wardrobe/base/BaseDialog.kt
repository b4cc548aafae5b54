/*
 * Base for dialogs with no title bar on a transparent window. onCreate sizes the window before
 * initView runs, onStart plays an optional entry animation on the decor view, and dismiss waits
 * for an optional exit animation.
 */
package app.wardrobe.base

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.core.animation.doOnEnd

/** Dialog base: layout, width as a share of the screen, optional in/out animators, then initView(). */
abstract class BaseDialog(context: Context) : Dialog(context) {
    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun getWidthRatio(): Float = 0.8f
    open fun getInAnimator(): AnimatorSet? = null
    open fun getOutAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is the screen width times the ratio, truncated, so 1080 px at 0.8 gives 864
        // px. The height wraps the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    override fun onStart() {
        super.onStart()
        getInAnimator()?.run { setTarget(window?.decorView); start() }
    }

    override fun dismiss() {
        // With no exit animator, the dialog closes at once.
        val out = getOutAnimator() ?: return super.dismiss()
        out.setTarget(window?.decorView)
        // super.dismiss runs only when the animator ends, so the dialog stays on screen while the
        // animation plays.
        out.doOnEnd { super.dismiss() }
        out.start()
    }
}
