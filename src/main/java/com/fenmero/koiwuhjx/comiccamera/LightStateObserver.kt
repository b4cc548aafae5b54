package com.fenmero.koiwuhjx.comiccamera

import android.widget.ImageView
import androidx.camera.core.ImageCapture
import com.zaldanor.translate.dyfyq.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Delegate that swaps the light icon on every assignment; flash on picks one icon, any other
 * value the other.
 */
class LightStateObserver(initialValue: Int, private val activity: ComicCameraActivity) :
    ObservableProperty<Int>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Int,
        newValue: Int
    ) {
        activity.findViewById<ImageView>(R.id.iv_cameta_light)
            .setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.ic_flash_on else R.mipmap.ic_flash_off)
    }
}
