package common.ktx

import android.widget.TextView
import androidx.core.content.ContextCompat

object ColorHelper {
    /** Text colour from a colour resource. */
    fun setTextColor(view: TextView, colorRes: Int) = view.setTextColor(ContextCompat.getColor(view.context, colorRes))
}
