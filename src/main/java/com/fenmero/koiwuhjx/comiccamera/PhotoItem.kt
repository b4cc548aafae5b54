/*
 * Holds a path and a mutable selected flag, which isSelected() reads and PhotoListAdapter changes
 * in place.
 */
package com.fenmero.koiwuhjx.comiccamera

/** 相册中的一张图片及其选中状态 */
class PhotoItem {
    var path: String? = null
    var selected = false

    fun isSelected() = selected
}
