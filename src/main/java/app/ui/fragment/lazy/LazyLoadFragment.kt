/*
 * Fragment base that inflates the subclass layout and runs initViews and then initData each time a
 * view is created. onLazyLoad runs once per view, the first time the fragment is resumed or
 * unhidden while not hidden.
 */
package app.ui.fragment.lazy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates getLayoutId(), runs initViews() then initData(), and its lazy load the first time it shows. */
abstract class LazyLoadFragment : Fragment() {
    private var loaded = false

    abstract fun getLayoutId(): Int
    open fun initViews() {}
    open fun initData() {}
    /** The lazy load. */
    open fun onLazyLoad() {}
    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset for each new view, so a rebuilt view loads again.
        loaded = false
        initViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // onResume covers the first display; onHiddenChanged covers show and hide switching, which
        // does not trigger a resume.
        lazyLoad()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) lazyLoad()
    }

    private fun lazyLoad() {
        // A fragment added hidden is skipped here and loads when it is first shown.
        if (!loaded && !isHidden) {
            loaded = true
            onLazyLoad()
        }
    }
}
