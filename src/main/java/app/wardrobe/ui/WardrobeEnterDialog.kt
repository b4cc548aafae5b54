/*
 * Shows a dialog with two text buttons and an ad slot. initView loads the ad into its frame, lets
 * taps outside the dialog cancel it, and wires each button to call its own listener method and
 * then dismiss. If no listener was set, a tap only closes the dialog.
 */
package app.wardrobe.ui

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.wardrobe.base.BaseDialog
import app.util.dialog.DialogHelper
import com.zaldanor.translate.dyfyq.R

/**
 * 穿搭入口选择弹窗，双类型按钮（拍摄 / 导入）。
 */
class WardrobeEnterDialog(mContext: Context) : BaseDialog(mContext) {

    private val hostContext: Context = mContext
    private var listener: OnEnterListener? = null

    interface OnEnterListener {
        fun onCapture()

        fun onImport()
    }

    override fun getLayoutId(): Int = R.layout.dialog_wardrobe_enter

    override fun getWidthRatio(): Float = 0.8f

    override fun getInAnimator(): AnimatorSet? = null

    override fun getOutAnimator(): AnimatorSet? = null

    override fun initView() {
        // The cast throws ClassCastException unless the dialog was built with an Activity context.
        DialogHelper.showAd(hostContext as Activity, findViewById<FrameLayout>(R.id.fl_ad_wardrobe_enter), 1)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_wardrobe_enter_capture).let {
            DialogHelper.bindClick(it) {
                // The callback runs before dismiss(), so the listener sees the dialog still
                // showing.
                listener?.onCapture()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tv_wardrobe_enter_import).let {
            DialogHelper.bindClick(it) {
                listener?.onImport()
                dismiss()
            }
        }
    }

    /**
     * Call this before the user can tap, since taps read the listener when they happen.
     */
    fun setListener(onClickListener: OnEnterListener) {
        this.listener = onClickListener
    }
}
