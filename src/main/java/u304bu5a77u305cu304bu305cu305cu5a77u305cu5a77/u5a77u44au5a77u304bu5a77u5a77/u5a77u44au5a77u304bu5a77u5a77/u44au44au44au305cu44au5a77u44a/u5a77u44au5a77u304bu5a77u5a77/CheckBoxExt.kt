package u304bu5a77u305cu304bu305cu305cu5a77u305cu5a77.u5a77u44au5a77u304bu5a77u5a77.u5a77u44au5a77u304bu5a77u5a77.u44au44au44au305cu44au5a77u44a.u5a77u44au5a77u304bu5a77u5a77

import android.widget.CheckBox
import android.widget.CompoundButton

/** Sets the checked-change listener. */
fun CheckBox.ъъかかぜ婷か婷(listener: (CompoundButton, Boolean) -> Unit) {
    setOnCheckedChangeListener(listener)
}
