/*
 * Dialog completion listener that acts on a mode number and a position, either finishing the
 * activity or resetting the selection and then applying a follow-up step.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.zaldanor.translate.dyfyq.R
import common.ui.widget.dialog.CommonDialog
import app.util.common.ToastUtils

class PickModeHandler(private val mode: Int, private val activity: ComicCameraActivity, private val position: Int) :
    CommonDialog.CompletionListener {
    override fun onComplete() {
        if (mode == 4) {
            activity.finish()
        } else {
            activity.resetSelectionState()
            // Any nonzero mode only shows a toast while the content type is not 1; mode 1 picks
            // the first message, and the other modes pick the second.
            if (mode != 0 && ComicCameraActivity.getContentType(activity) != 1) {
                ToastUtils.showToast(if (mode == 1) "启用单张拍摄" else "启用多张拍摄")
            } else {
                if (mode == 0) {
                    // Mode 0 stores the position as both the pending mode and the content type,
                    // then applies it.
                    ComicCameraActivity.setPendingMode(activity, position)
                    ComicCameraActivity.setContentType(activity, position)
                    ComicCameraActivity.applySelection(activity, position)
                } else if (mode == 3) {
                    activity.findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                    activity.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                }
            }
        }
    }
}
