/*
 * Shows a feedback form where the user picks a type, writes a message and enters an 11-character
 * phone number, then sends them as a FeedbackRequest through FeedbackViewModel. onInitView wires
 * every view listener, submitFeedback validates the fields and builds the request, and observeData
 * waits for the view model's reply string. When that reply arrives, it is shown as a toast and the
 * screen closes. feedbackType is shared between the radio-group handler and submitFeedback, and
 * the contact dialog is created lazily and kept in a field for reuse.
 */
package com.app.ui.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldanor.translate.dyfyq.R
import com.model.bean.FeedbackRequest
import com.support.feedback.FeedbackViewModel
import com.app.main.base.BaseMvpActivity

import common.util.app.PermissionHelper
import extensions.lifecycle.lifecycle.helper.owner.helper.ViewModelHelper
import app.util.dialog.DialogHelper
import app.util.common.SpUtils
import app.util.common.StatusBar as StatusBarHelper
import common.utils.helper.DeviceInfo
import common.utils.helper.AppInfo
import common.utils.helper.StringUtils
import app.util.common.ToastUtils

class FeedbackActivity : BaseMvpActivity<FeedbackViewModel>() {

    /**
     * Created on the first contact-dialog request and reused after that; showMessageAndFinish
     * dismisses it only if it exists.
     */
    private var dialog: Dialog? = null
    /**
     * Starts at 1, the same code onFeedbackTypeChanged assigns to rb_jy, so a submit with no radio
     * change sends 1.
     */
    private var feedbackType = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Stores a true flag under "isFirst4" each time the view is initialised.
        SpUtils.put("isFirst4", true)

        StatusBarHelper.applyTo(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarHelper.setup(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onCloseClick(it) }


        val etIdea: EditText = findViewById(R.id.et_idea)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only warns and does not truncate; a 200-character text toasts on every further
                // change while length stays at or above 200.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.show("已达到最大输入限制")
                }
            }
            override fun afterTextChanged(s: Editable) { }
        })
        val etPhone: EditText = findViewById(R.id.et_phone)
        etPhone.addTextChangedListener(PhoneTextWatcher())
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(group, checkedId)
        }
        // This second listener on iv_back replaces the one set above; both call finish().
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { submitFeedback(it) }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            onContactServiceClick(it)
        }
    }

    override fun onViewReady() {
    }

    override fun observeData() {
        viewModel.pages.observe(this) { result ->
            showMessageAndFinish(result)
        }
    }

    private fun submitFeedback(view: View) {

        // The phone number must be exactly 11 characters and pass DialogHelper.isValidPhone;
        // otherwise only the error toast below runs.
        if (findViewById<EditText>(R.id.et_phone).text.toString().length ==  11 && DialogHelper.isValidPhone(
                findViewById<EditText>(
                    R.id.et_phone
                ).text.toString()
            )){
            // Trimming drops every leading and trailing char up to ' ' (spaces and control
            // characters), so a message of only spaces counts as empty and is rejected.
            if (!StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) && !StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) && findViewById<EditText>(R.id.et_phone).text.toString().length == 11) {

                val request: FeedbackRequest = FeedbackRequest()
                request.appSource = "dyfyq"
                request.appVersion = AppInfo.getVersion()
                request.deviceId = DeviceInfo.getDeviceId()
                request.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                request.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                // Sends 1, 2, 3 or 99 as set by the last radio selection.
                request.feedbackType = feedbackType

                // No reply is handled here; the view model's answer arrives through pages in
                // observeData, which closes the screen.
                viewModel.submit(request)

            } else {
                ToastUtils.show("反馈内容或者联系人不能为空")
            }
        }else{
            ToastUtils.show("请输入正确的手机号码")
        }

    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onContactServiceClick(view: View) {
        showContactDialog()
    }

    private fun showContactDialog() {
        if(dialog == null) {
            dialog = Dialog(this, R.style.ContactDialog)
        }

        // The content view and both click listeners are set again on every show, even when the
        // same Dialog is reused.
        dialog!!.setContentView(R.layout.dialog_contact)
        dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { onDismissClick(it)  }
        dialog!!.findViewById<View>(R.id.tv_qq_1).setOnClickListener { copyQqNumber(it) }
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    private fun onDismissClick(view: View) {
        // Only reachable from the dialog's own close button, so dialog has already been created
        // when this runs.
        dialog!!.dismiss()
    }

    private fun copyQqNumber(view: View) {
        val clipboard =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Puts a fixed plain-text string on the system clipboard under the label "Label".
        val clip = ClipData.newPlainText("Label", "123456789")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    // Highlights the checked option and remembers its feedback type code
    private fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        // Each branch stores a code (rb_jy 1, rb_ts 2, rb_gz 3, rb_qt 99) and colours only that
        // option as checked. For example, checking rb_gz gives feedbackType 3 and the other three
        // options the normal colour. Any other id leaves both unchanged.
        when(checkedId) {
            R.id.rb_jy->{
                feedbackType = 1
                PermissionHelper.setTextColor(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_type_checked))
                PermissionHelper.setTextColor(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_type_normal))
            }
            R.id.rb_qt->{
                feedbackType = 99
                PermissionHelper.setTextColor(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_type_checked))
            }
            R.id.rb_ts->{
                feedbackType = 2
                PermissionHelper.setTextColor(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_type_checked))
                PermissionHelper.setTextColor(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_type_normal))
            }
            R.id.rb_gz->{
                feedbackType = 3
                PermissionHelper.setTextColor(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_type_normal))
                PermissionHelper.setTextColor(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_type_checked))
                PermissionHelper.setTextColor(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_type_normal))
            }
            else -> {
            }
        }
    }

    private fun showMessageAndFinish(message: String) {
        ToastUtils.show(message)
        // The dialog may never have been opened, so the safe call skips dismiss when it is null.
        dialog?.dismiss()
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Writes "isFirst_main" as true on every pause, including the one caused by finish().
        SpUtils.put("isFirst_main", true)
    }

    override fun createViewModel(): FeedbackViewModel {
        // Builds the view model through ViewModelHelper with both extra arguments passed as null.
        return ViewModelHelper.getViewModel(this, FeedbackViewModel::class, null, null)
    }
}
