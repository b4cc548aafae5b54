/*
 * Draws two vertical and two horizontal lines that split the view into thirds, using a translucent
 * white stroke one density-pixel wide. It keeps no state and redraws only when the view is
 * invalidated.
 */
package com.welbeno.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Rule-of-thirds overlay drawn over the camera preview. */
class CameraGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.argb(160, 255, 255, 255)
        strokeWidth = resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // i = 1 and i = 2 put the lines at one third and two thirds. On a 900 px wide view, the
        // vertical lines fall at x = 300 and x = 600.
        for (i in 1..2) {
            canvas.drawLine(w * i / 3, 0f, w * i / 3, h, paint)
            canvas.drawLine(0f, h * i / 3, w, h * i / 3, paint)
        }
    }
}
