/*
 * Callable action that shows or hides the camera grid overlay, using the grid icon's selected
 * state as the record of which one is current.
 */
package com.fenmero.koiwuhjx.comiccamera

import android.view.View
import android.widget.ImageView
import com.welbeno.camera.CameraGridView
import com.zaldanor.translate.dyfyq.R

class GridToggle(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        toggleGridView()
    }

    fun toggleGridView() {
        // Selected means the grid is shown, so this branch hides it.
        if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_grid_off)
            activity.findViewById<CameraGridView>(R.id.gridview).visibility = View.GONE
        } else {
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_grid_on)
            activity.findViewById<CameraGridView>(R.id.gridview).visibility = View.VISIBLE
        }
        // Flipped last so the next call takes the other branch.
        activity.findViewById<ImageView>(R.id.iv_cameta_gril)
            .setSelected(!activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected)
    }
}
