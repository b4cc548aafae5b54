/*
 * A ScrollView that holds one TextView per item in a vertical LinearLayout. Because the layout is
 * padded by one row at the top and bottom, the scroll offset divided by the row height is the
 * index of the middle row. Scrolling updates the selection, repaints the rows and calls the
 * listener. Lifting the finger starts a polling check that snaps to the selected row once the
 * scroll position stops changing.
 */
package com.common.widget.wheel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.data.bean.LanguageItem

/**
 * Vertical wheel showing three rows; the middle row is the selected one. Every list entry (blank
 * ones included) can reach the middle; the selection starts at index 1 and snaps to a row when
 * scrolling stops.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    /**
     * This is 40 dp in pixels; at density 3 it is 120 px. onMeasure makes the view exactly three
     * rows tall.
     */
    private val rowHeight = (40 * resources.displayMetrics.density).toInt()
    private val box = LinearLayout(context)
    private var items: List<LanguageItem?> = emptyList()
    private var selectedColor = Color.BLACK
    private var listener: ((Int, String?) -> Unit)? = null
    /**
     * Holds the scroll position seen at the previous snap check. It is reset to -1 on each touch
     * release, so snapping waits until the same position has been seen twice.
     */
    private var lastY = -1
    private val snapCheck = object : Runnable {
        override fun run() {
            // Snaps only when scrollY stayed the same across one 50 ms interval, as it does after
            // a fling ends. Otherwise it records the position and checks again.
            if (scrollY == lastY) smoothScrollTo(0, selectedIndex * rowHeight)
            else { lastY = scrollY; postDelayed(this, 50) }
        }
    }
    var selectedIndex = 1
        private set

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        box.orientation = LinearLayout.VERTICAL
        // One row of padding at each end lets the first and last items reach the middle row.
        box.setPadding(0, rowHeight, 0, rowHeight)
        addView(box)
    }

    fun setItems(list: List<LanguageItem?>) {
        items = list
        box.removeAllViews()
        list.forEach {
            box.addView(TextView(context).apply {
                text = it?.lable
                textSize = 16f
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight))
        }
        // Keeps the previous index but clamps it to the new list, so index 1 on a one-item list
        // becomes 0. An empty list gives 0.
        selectedIndex = selectedIndex.coerceIn(0, maxOf(list.size - 1, 0))
        paintRows()
    }

    fun setSelectedTextColor(color: Int) {
        selectedColor = color
        paintRows()
    }

    fun setOnWheelViewListener(l: (Int, String?) -> Unit) {
        listener = l
    }

    private fun paintRows() {
        for (i in 0 until box.childCount) {
            (box.getChildAt(i) as TextView).setTextColor(if (i == selectedIndex) selectedColor else Color.GRAY)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Restores the scroll offset to the selected row after a layout change, because the
        // selection is read back from that offset.
        if (changed) scrollTo(0, selectedIndex * rowHeight)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (items.isEmpty()) return
        // Rounds to the nearest row. With 120 px rows, t = 170 gives (170 + 60) / 120 = 1, and t =
        // 180 gives 2.
        val index = ((t + rowHeight / 2) / rowHeight).coerceIn(0, items.size - 1)
        if (index != selectedIndex) {
            selectedIndex = index
            paintRows()
            // The listener fires only when the index changes, not on every scroll step.
            listener?.invoke(index, items[index]?.lable)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            lastY = -1
            // Snapping is deferred to snapCheck so a fling can finish first.
            postDelayed(snapCheck, 50)
        }
        return super.onTouchEvent(ev)
    }
}
