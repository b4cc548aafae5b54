/*
 * Fragment that inflates its layout from the constructor resource id. Once the view exists, it
 * builds a ShowBannerLambdaA with itself and runs it, after super so the view is already in place.
 */
package app.ui.banner

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zaldanor.translate.dyfyq.R

/**
 * banner 宿主：布局只有 fl_a_container，视图建好后运行 banner lambda。
 */
class PermissionHelper : Fragment(R.layout.fragment_permission_helper) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ShowBannerLambdaA(this)()
    }
}
