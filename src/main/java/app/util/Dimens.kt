package app.util

import android.content.res.Resources

/** dp to whole pixels (also DimenHelper.dp). */
fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
