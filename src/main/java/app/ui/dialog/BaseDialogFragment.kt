/*
 * Base DialogFragment that sets a no-title style in onCreate, inflates the subclass layout in
 * onCreateView and calls initView from onViewCreated. Sizing waits until onStart, when the window
 * exists. Height is MATCH_PARENT only when a subclass sets fullScreen to true, and WRAP_CONTENT
 * otherwise.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zaldanor.translate.dyfyq.R

/** Dialog base: inflates getLayoutId(), hands the view to initView; shown full width at the bottom. */
abstract class BaseDialogFragment : DialogFragment() {
    abstract fun getLayoutId(): Int
    abstract fun initView(v: View, savedInstanceState: Bundle?)
    open val fullScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created in onCreateDialog, or the style is
        // not applied.
        setStyle(STYLE_NO_TITLE, R.style.YFullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is used as an embedded view rather than as a dialog,
        // and then the sizing is skipped.
        dialog?.window?.run {
            // Width is always MATCH_PARENT; fullScreen switches only the height.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Uses the runtime class's simple name as the tag, so two dialogs of the same class share one
     * tag.
     */
    fun show(manager: FragmentManager) = show(manager, javaClass.simpleName)
}
