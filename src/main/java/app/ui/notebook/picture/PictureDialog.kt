/*
 * Shows a full-width dialog with a two-column grid of eight fixed notebook background pictures.
 * The user can check at most one, and tapping Save hands that picture to an OnSaveListener. The
 * selection lives in checkedMap (adapter position) and checkedPos (resource id), and is mirrored
 * into the adapter's checked state. onResume builds the adapter, wires the grid and buttons, and
 * re-applies any kept selection, while onCancel and onDestroy clear it. showDialog adds the
 * fragment under a tag, or shows the fragment already there.
 */
package app.ui.notebook.picture

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zaldanor.translate.dyfyq.R

import app.data.model.notebook.picture.bean.NotebookPicture
import app.util.common.ClickBinder
import app.util.common.ToastUtils

class PictureDialog : DialogFragment() {

    // The host's context, so the system can recreate the dialog without arguments.
    private val mContext: Context get() = requireContext()

    /**
     * Rebuilt in onResume, so it is null before the first resume; the forced unwraps in
     * onItemChildClick rely on clicks arriving only after that.
     */
    private var adapter: NotebookPictureAdapter? = null
    var onSaveListener: OnSaveListener? = null
    /**
     * Keyed by adapter position; single selection keeps it at one entry at most.
     */
    private val checkedMap: MutableMap<Int, Boolean> = LinkedHashMap()
    private val checkedPos: MutableList<Int> = ArrayList()

    /**
     * Eight entries fill four rows of the two-column grid. Each picture's id is its mipmap
     * resource id, which Save passes back.
     */
    private val pictures = arrayListOf(
        NotebookPicture(R.mipmap.notebook_bg_8),
        NotebookPicture(R.mipmap.notebook_bg_5),
        NotebookPicture(R.mipmap.notebook_bg_4),
        NotebookPicture(R.mipmap.notebook_bg_7),
        NotebookPicture(R.mipmap.notebook_bg_6),
        NotebookPicture(R.mipmap.notebook_bg_3),
        NotebookPicture(R.mipmap.notebook_bg_2),
        NotebookPicture(R.mipmap.notebook_bg_1),
    )

    companion object {
        fun newInstance(mContext: Context): PictureDialog {
            val fragment = PictureDialog()
            // The arguments bundle is empty; the Context comes from the host once attached.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Single selection: checkedMap holds at most one adapter position and checkedPos the matching
     * picture id. Tapping the checked item clears the selection.
     */
    private fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val picture: NotebookPicture = baseAdapter.data[position] as NotebookPicture
        if (view.id == R.id.iv_check) {
            // Tapping position 3 while 3 is checked empties both collections and redraws only row
            // 3. Tapping 5 instead clears 3, records 5 and redraws the whole list, so row 3 also
            // loses its check mark.
            if (checkedMap.containsKey(position)) {
                checkedMap.clear()
                adapter!!.resetChecked()
                checkedPos.clear()
                baseAdapter.notifyItemChanged(position)
            } else {
                checkedMap.clear()
                adapter!!.resetChecked()
                checkedPos.clear()
                checkedMap[position] = true
                checkedPos.add(picture.id)
                adapter!!.setChecked(position, true)
                baseAdapter.notifyDataSetChanged()
            }
            val save = requireView().findViewById<TextView>(R.id.tv_notebook_picture_save)
            // Save is enabled exactly while one picture is picked.
            save.isEnabled = checkedPos.size > 0
        }
    }

    /**
     * Cancelling through back or an outside touch drops the pick, so the next resume re-applies
     * nothing; dismiss() from the close button does not pass through here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        checkedMap.clear()
        checkedPos.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.YFullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_notebook_picture, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        checkedMap.clear()
        checkedPos.clear()
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val dm = activity!!.resources.displayMetrics
        val params = window!!.attributes
        // Multiplying by 1 keeps the full screen width, for example 1080 px, while the height
        // wraps the grid.
        params.width = dm.widthPixels * 1
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        // A new adapter is built on every resume, so it is given the current pick again.
        adapter = NotebookPictureAdapter()
        checkedMap.keys.forEach { adapter?.setChecked(it, true) }
        adapter?.addChildClickViewIds(R.id.iv_check)
        val rv: RecyclerView = requireView().findViewById(R.id.recycler_notebook_picture)
        rv.adapter = adapter
        rv.layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        // Data and click handling are attached only when the fragment is not hidden; otherwise the
        // grid stays empty until a later resume.
        if (!isHidden) {
            initAdapter()
        }
        ClickBinder.bind(requireView().findViewById(R.id.rl_dismiss), object : ClickBinder.ClickListener {
            override fun onClick() {
                dismiss()
            }
        })
        ClickBinder.bind(
            requireView().findViewById(R.id.tv_notebook_picture_save),
            object : ClickBinder.ClickListener {
                override fun onClick() {
                    // checkedPos holds one id at most, so index 0 is the current pick. With no
                    // listener set, the tap does nothing.
                    if (checkedPos.size > 0) {
                        val resId = checkedPos[0]
                        onSaveListener?.onSave(NotebookPicture(resId))
                    } else {
                        ToastUtils.show("请选择图片")
                    }
                }
            })
    }

    private fun initAdapter() {
        adapter?.setNewData(pictures)
        adapter?.setOnItemChildClickListener { baseAdapter, view, position ->
            onItemChildClick(baseAdapter, view, position)
        }
    }

    fun showDialog(manager: FragmentManager, tag: String?) {
        // Mark the dialog as not dismissed and shown by this fragment before adding it.
        try {
            // Sets DialogFragment's private mDismissed and mShownByMe flags by reflection, as
            // show() would. If a field is not found under that name, the error is printed and the
            // transaction still goes ahead.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        // If a fragment already holds the tag, it is only made visible and this instance is not
        // added.
        val prevFragment = manager.findFragmentByTag(tag)
        if (prevFragment != null) {
            ft.show(prevFragment)
        } else {
            ft.add(this, tag)
        }
        ft.commit()
    }

    /**
     * Receives a new NotebookPicture built from the picked resource id, not the instance shown in
     * the grid.
     */
    interface OnSaveListener {
        fun onSave(picture: NotebookPicture)
    }
}
