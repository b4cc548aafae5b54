/*
 * Exposes dpToPx as DimenHelper.dp for converting a dp value to pixels.
 */
package app.wardrobe.util

import app.util.dpToPx

object DimenHelper {
    fun dp(value: Float) = dpToPx(value)
}
