/*
 * Loads an image into this view with Glide at a square override size and shows an error image on
 * failure. The image is center-cropped first, and then any transformation set earlier through
 * setTransformation is applied.
 */
package com.common.widget.image

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.zaldanor.translate.dyfyq.R

/** An ImageView that loads a picture through Glide at the given size with the set transformation. */
class PetImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var transformation: Transformation<Bitmap>? = null

    fun setTransformation(transformation: Transformation<Bitmap>) {
        this.transformation = transformation
    }

    /**
     * size is converted with toInt, so 120.7 becomes 120 px. A transformation set after this call
     * affects only later loads.
     */
    fun loadImage(url: String?, size: Number) {
        val t = transformation
        val request = Glide.with(this).load(url).override(size.toInt()).error(R.mipmap.glide_error_img)
        (if (t != null) request.transform(MultiTransformation(CenterCrop(), t)) else request.centerCrop()).into(this)
    }
}
