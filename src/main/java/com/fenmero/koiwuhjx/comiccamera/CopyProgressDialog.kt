/*
 * A non-cancelable DialogFragment shown synchronously with showNow, so updateProgress can reach
 * its views right after show returns. Updates that arrive before the view exists are dropped.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zaldanor.translate.dyfyq.R

/**
 * 导入所选图片时的进度弹窗
 */
class CopyProgressDialog(host: PhotoPickerActivity? = null) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_copy_progress, container, false)

    fun show(manager: FragmentManager) {
        isCancelable = false
        showNow(manager, "copy_progress")
    }

    fun updateProgress(position: Int, count: Int) {
        val view = view ?: return
        // max is set before progress so the bar scales to count; position 3 of 10 fills 30
        // percent.
        view.findViewById<ProgressBar>(R.id.pb_copy).apply { max = count; progress = position }
        view.findViewById<TextView>(R.id.tv_copy_progress).text = "正在导入图片 $position/$count"
    }
}
