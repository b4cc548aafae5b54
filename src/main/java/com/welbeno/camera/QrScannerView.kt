/*
 * Draws a centred square frame and a horizontal line that moves down through it. The animation
 * works by having onDraw schedule its own next redraw after 30 ms. lineY is the only state carried
 * from one frame to the next.
 */
package com.welbeno.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 二维码扫描框：居中的方框与一条扫描线
 */
class QrScannerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private var lineY = 0f

    override fun onDraw(canvas: Canvas) {
        // The side is 60 percent of the shorter edge. For a 1000 by 2000 px view it is 600, placed
        // at left 200 and top 700.
        val size = minOf(width, height) * 0.6f
        val left = (width - size) / 2
        val top = (height - size) / 2
        canvas.drawRect(left, top, left + size, top + size, paint)
        // When lineY lies outside the frame, as on the first frame whenever top is above 0, the
        // line restarts at top. Otherwise it moves down 8 px per frame until it passes the bottom.
        lineY = if (lineY < top || lineY > top + size) top else lineY + 8
        canvas.drawLine(left, lineY, left + size, lineY, paint)
        // This schedules the next frame. At 8 px every 30 ms, one sweep of a 600 px frame takes 75
        // frames, about 2.25 s.
        postInvalidateDelayed(30)
    }
}
