/*
 * Builds the home screen: it sets up the top bar and a light status bar, then binds a set of
 * tiles. Each tile calls showDialog and starts another activity, or opens a web page, from inside
 * the block it passes. Three tiles open the same camera activity and differ only in their
 * translation_type extra. Another tile builds a plain Intent to a second, aliased class of the
 * same simple name. A preference flag written in initViews and cleared in onResume limits the
 * banner to one showing per setup.
 */
package app.ui.home.launch

import android.content.Intent
import android.graphics.Paint
import android.widget.TextView
import app.helper.dialog.showBanner
import app.helper.dialog.showDialog
import app.ui.fragment.lazy.LazyLoadFragment
import app.ui.home.web.WebLauncher
import app.util.common.StatusBar
import app.util.common.ClickBinder
import app.util.common.SpUtils
import com.fenmero.koiwuhjx.comiccamera.ComicCameraActivity as ContentActivity
import com.feature.pages.notebook.NotebookActivity
import com.feature.pages.pet.PetActivity
import com.feature.pages.start.StartActivity
import com.welbeno.camera.ComicCameraActivity
import com.feature.pages.wardrobe.WardrobeActivity
import com.zaldanor.translate.dyfyq.R
import org.jetbrains.anko.internals.AnkoInternals

class HomeFragment : LazyLoadFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_node

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // "isFirst1" is set in initViews, so the banner is shown once per view setup
        if (SpUtils.getBoolean("isFirst1")) {
            SpUtils.put("isFirst1",false)
            // The banner goes into the fl_n_a container. requireView throws if the fragment has no
            // view at this point.
            requireActivity().showBanner(requireView().findViewById(R.id.fl_n_a))
        }
    }

    override fun initViews() {
        // Each call re-arms the one-shot banner check in onResume.
        SpUtils.put("isFirst1", true)
        StatusBar.setupTopBar(requireActivity(), requireView().findViewById(R.id.rl_top))
        StatusBar.setLightStatusBar(requireActivity(), isLight = true)
        // This tile and im_fun_fy_ce pass identical extras (translation_type 1), so both open the
        // camera activity in the same mode.
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_jltj)) {
            requireActivity().showDialog {
                // Anko turns each pair into an Intent extra, so the key must match what the target
                // activity reads.
                AnkoInternals.internalStartActivity(requireActivity(), ComicCameraActivity::class.java, arrayOf(
                    "translation_type" to 1))
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_fy_ce)) {
            requireActivity().showDialog {
                AnkoInternals.internalStartActivity(requireActivity(), ComicCameraActivity::class.java, arrayOf(
                    "translation_type" to 1))
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_fy_ch)) {
            requireActivity().showDialog {
                // This tile sends translation_type 3 and im_fun_fy_cr sends 2. With the two tiles
                // that send 1, the screen uses only the values 1, 2 and 3.
                AnkoInternals.internalStartActivity(requireActivity(), ComicCameraActivity::class.java, arrayOf(
                    "translation_type" to 3))
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_fy_cr)) {
            requireActivity().showDialog {
                AnkoInternals.internalStartActivity(requireActivity(), ComicCameraActivity::class.java, arrayOf(
                    "translation_type" to 2))
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_wztq)) {
            requireActivity().showDialog {
                // ContentActivity is an import alias for a different ComicCameraActivity class
                // than the one above. It is started with a contentType extra rather than
                // translation_type.
                val content: Intent = Intent(requireContext(), ContentActivity::class.java)
                content.putExtra("contentType", 2)
                startActivity(content)
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_pet)) {
            requireActivity().showDialog {
                // emptyArray() starts the activity with no extras.
                AnkoInternals.internalStartActivity(requireActivity(), PetActivity::class.java, emptyArray())
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_wardrobe)) {
            requireActivity().showDialog {
                AnkoInternals.internalStartActivity(requireActivity(), WardrobeActivity::class.java, emptyArray())
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_start)) {
            requireActivity().showDialog {
                AnkoInternals.internalStartActivity(requireActivity(), StartActivity::class.java, emptyArray())
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.im_fun_notebook)) {
            requireActivity().showDialog {
                AnkoInternals.internalStartActivity(requireActivity(), NotebookActivity::class.java, emptyArray())
            }
        }
        val tvHomeBah = requireView().findViewById<TextView>(R.id.tv_home_bah)
        // Underlines the label through the TextView's own Paint so it reads as a link.
        tvHomeBah.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
        ClickBinder.bind(tvHomeBah){
            requireActivity().showDialog {
                // Like every other tile, the page opens only from within the showDialog block.
                WebLauncher.openUrl(requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
