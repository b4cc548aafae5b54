/*
 * Click handlers for the account screen, each a () -> Unit holding the AccountFragment, or a
 * captured value, that it acts on. Most go through fragment.requireActivity(), which throws if the
 * fragment is not attached, so they must run while it is on screen. Logout clears the stored
 * phone, token and login flag before asking the fragment to redraw. The link listeners read their
 * URL from SpUtils on every click.
 */
package app.mine.fragment.account

import android.content.Intent
import android.widget.Toast
import app.ext.common.isLogin
import app.session.data.UserSession
import app.ui.home.web.WebLauncher
import app.util.common.SpUtils
import com.app.auth.LoginActivity
import com.app.main.PlaceholderFragment
import com.app.ui.activity.FeedbackActivity

/** ICP 备案查询页 */
class SettingBahListener(private val fragment: AccountFragment) : () -> Unit {
    /**
     * Opens the filing lookup page in WebActivity with a fixed address and title.
     */
    override fun invoke() {
        WebLauncher.openUrl(fragment.requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
    }
}

/** 退出登录：清除手机号与 token，刷新页面 */
class LogoutListener(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        // Empty strings are stored rather than removing the keys, because SpUtils.put removes a
        // key only when given null.
        SpUtils.put("login_phone", "")
        SpUtils.put("login_token", "")
        // The flag is cleared before refreshLoginState, so the fragment sees the logged-out state
        // when it redraws.
        UserSession.isLogin = false
        fragment.refreshLoginState()
        Toast.makeText(fragment.requireActivity(), "已退出登录", Toast.LENGTH_SHORT).show()
    }
}

/** 未登录时打开登录页（请求码 100，成功返回 200） */
class HeartListener(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        // A logged-in user gets no action from this listener.
        if (!isLogin()) {
            // Started for a result with request code 100, so the outcome comes back through the
            // fragment's onActivityResult.
            fragment.startActivityForResult(Intent(fragment.requireActivity(), LoginActivity::class.java), 100)
        }
    }
}

/**
 * The switch state is captured at construction and written under isPush when invoked, so each
 * toggle needs a new instance carrying the new value.
 */
class SwitchListener(private val isChecked: Boolean) : () -> Unit {
    override fun invoke() {
        SpUtils.getInstance().put("isPush", isChecked)
    }
}

/**
 * Only shows a fixed toast; nothing is fetched or compared.
 */
class VersionListener(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        Toast.makeText(fragment.requireActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Opens FeedbackActivity with no extras.
 */
class OpinionListener(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireActivity(), FeedbackActivity::class.java))
    }
}

class AboutListener(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireActivity(), PlaceholderFragment::class.java))
    }
}

/** Opens the agreement link stored at launch under [key]. */
open class LinkListener(private val fragment: AccountFragment, private val key: String, private val title: String) : () -> Unit {
    /**
     * The URL is read on each click, so a value stored after this listener is built is still used;
     * a missing key yields an empty string.
     */
    override fun invoke() {
        WebLauncher.openUrl(fragment.requireActivity(), SpUtils.getString(key), title)
    }
}

/**
 * Each subclass fixes only the store key and page title passed to LinkListener.
 */
class AgreementListener(fragment: AccountFragment) : LinkListener(fragment, "user_agreement", "用户协议")
class PrivacyListener(fragment: AccountFragment) : LinkListener(fragment, "privacy_agreement", "隐私政策")
class SdkListener(fragment: AccountFragment) : LinkListener(fragment, "sdk_list_agreement", "第三方SDK列表")
class DetailListener(fragment: AccountFragment) : LinkListener(fragment, "detailed_list_agreement", "个人信息收集清单")

/**
 * DeleteUserListener and UnregistListener both call fragment.showCancelDialog, so the two entries
 * behave the same.
 */
class DeleteUserListener(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() = fragment.showCancelDialog()
}

class UnregistListener(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() = fragment.showCancelDialog()
}
