package com.fenmero.koiwuhjx.comiccamera

import android.widget.ImageView
import com.zaldanor.translate.dyfyq.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Delegate that swaps the light icon on every assignment; 1 picks one icon, any other value the
 * other.
 */
class LightStateObserver(observableProperty: Int, activity: ComicCameraActivity) :
    ObservableProperty<Int>(observableProperty) {
    private val activity: ComicCameraActivity = activity
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Int,
        newValue: Int
    ) {
        activity.findViewById<ImageView>(R.id.iv_cameta_light)
            .setImageResource(if (newValue == 1) 2131492885 else 2131492886)
    }
}
