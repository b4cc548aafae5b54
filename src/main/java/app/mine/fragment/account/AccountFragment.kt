/*
 * Builds the account page, where initViews and initData read the views, set their state and bind
 * row clicks to ClickBinder listeners. Every bound click and the push switch go through
 * showConfirm, whose block builds a listener object and invokes it. refreshLoginState sets the
 * logout button and phone text from isLogin and the stored "login_phone". It runs at setup and
 * when request 100 returns result 200. The "isFirst4" preference is set true in initViews and
 * cleared by onResume after it shows the guide. After the cancel dialog is confirmed, a
 * main-looper handler delays logoutRunnable by three seconds.
 */
package app.mine.fragment.account

import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.base.AccountPresenter
import app.common.base.CancelDialog
import app.ext.common.isLogin
import app.ext.common.maskPhone
import app.helper.dialog.showDialog as showConfirm
import app.helper.dialog.showBanner as showGuide
import app.ui.fragment.lazy.LazyLoadFragment
import app.session.data.UserSession
import app.util.common.ChannelUtils as ChannelHelper
import app.util.common.ClickBinder
import app.util.common.LogoutHelper
import app.util.common.SpUtils as Prefs
import app.util.common.SpUtils
import app.util.common.StatusBar
import com.zaldanor.translate.dyfyq.R
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Job

class AccountFragment : LazyLoadFragment() {
    private lateinit var presenter: AccountPresenter
    private var timer: Job? = null
    private var countdown: Job? = null
    private var dialog: CancelDialog? = null
    private var cancelDialog: CancelDialog? = null
    private var prefs: SpUtils? = null
    /**
     * Bound to the main looper, so logoutRunnable and any other posted callbacks run on the UI
     * thread.
     */
    private var handler = Handler(Looper.getMainLooper())

    /**
     * 执行注销操作
     */
    private val logoutRunnable = Runnable {
        // 移除所有待执行的延迟任务
        handler.removeCallbacksAndMessages(null)
        // removeCallbacksAndMessages(null) above also drops duplicate posts: if the dialog is
        // confirmed twice, two runnables are queued, and the first to run removes the second. Only
        // then are the push flag and session flag cleared and LogoutHelper called.
        SpUtils.getInstance().put("isPush", false)
        UserSession.isLogin = false
        LogoutHelper.getInstance().logout()
    }

    /**
     * Only requestCode 100 together with resultCode 200 refreshes the login display; any other
     * pair is ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200) {
            refreshLoginState()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_account
    }
    /**
     * Cancels the timer and countdown jobs when they are set, so their coroutines stop with the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
        if (countdown != null) {
            countdown!!.cancel()
        }
    }
    override fun onResume() {
        super.onResume()
        // The guide shows once for each time the flag is set true; it is cleared before showGuide
        // runs.
        if (Prefs.getBoolean("isFirst4")) {
            Prefs.put("isFirst4", false)
            requireActivity().showGuide(requireView().findViewById(R.id.fy_mine))
        }
    }

    /**
     * 显示注销弹窗
     */
    fun showCancelDialog() {
        // The dialog is created on first use and reused afterwards, but the callback is set again
        // on every call.
        dialog = dialog ?: CancelDialog(requireActivity(),1)
        dialog!!.setCallback(object : CancelDialog.OnConfirmListener {
            override fun onClick() {
                Toast.makeText(
                    requireActivity(),
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // 延迟3秒后执行注销操作
                handler.postDelayed(logoutRunnable,3000)
            }
        })
        dialog!!.show()
    }

    override fun initViews() {
        // Setting the flag here means the next onResume shows the guide over fy_mine.
        Prefs.put("isFirst4",true)
        /**
         * 状态栏
         */
        StatusBar.setup(
            requireActivity(),
            requireView().findViewById(R.id.rl_top)
        )
        StatusBar.setDark(requireActivity(), false)

        // 获取渠道标识
        val channel = ChannelHelper.getChannel(requireActivity())
        // The match is case-sensitive: a channel of "vivo_store" hides the unregister row, while
        // "Vivo" leaves it visible.
        if (channel.contains("vivo")){
            requireView().findViewById<RelativeLayout>(R.id.rl_account_unregist).visibility = View.GONE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_account_unregist).visibility = View.VISIBLE
        }

        // The permissions block is hidden in every case.
        requireView().findViewById<ConstraintLayout>(R.id.cl_permissions).visibility = View.GONE

        val tvSettingBah = requireView().findViewById<TextView>(R.id.tv_setting_bah)
        // Assigning flags replaces the whole flag set, so the paint keeps only
        // UNDERLINE_TEXT_FLAG.
        tvSettingBah.paint.flags = Paint.UNDERLINE_TEXT_FLAG// 下划线
        ClickBinder.bind(tvSettingBah, object : ClickBinder.Listener {
            override fun onClick() {
                requireActivity().showConfirm {
                    SettingBahListener(this@AccountFragment).invoke()
                }
            }
        })

        // 初始化时刷新状态
        refreshLoginState()

        /**
         * 退出登录
         */
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_logout), object : ClickBinder.Listener {
            override fun onClick() {
                requireActivity().showConfirm {
                    LogoutListener(this@AccountFragment).invoke()
                }
            }
        })

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_user_heart), object : ClickBinder.Listener {
            override fun onClick() {
                requireActivity().showConfirm {
                    HeartListener(this@AccountFragment).invoke()
                }
            }
        })

    }

    fun refreshLoginState() {
        // When logged in but the stored phone is null or empty, tv_phone is left as it was, for
        // example still showing the logged-out hint from an earlier refresh.
        if (isLogin()) {
            // 显示退出按钮并加载手机号
            requireView().findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
            if(!Prefs.getString("login_phone").isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.tv_phone).text = maskPhone(Prefs.getString("login_phone"))
            }
        } else {
            // 未登录：显示登录提示并隐藏退出按钮
            requireView().findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            requireView().findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    override fun initData() {
        /**
         * 设置开关
         */
        requireView().findViewById<CheckBox>(R.id.iv_switch).isChecked = SpUtils.getInstance().get("isPush",false) as Boolean

        val switch = requireView().findViewById<CheckBox>(R.id.iv_switch)
        // The listener is attached only after the initial isChecked is set, so loading the stored
        // value does not trigger SwitchListener. The box already shows the new state when
        // showConfirm is called.
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            requireActivity().showConfirm {
                SwitchListener( isChecked ).invoke()
            }
        }

        /**
         * 版本信息
         */
        // 版本名（String）
        val versionName = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName
        requireView().findViewById<TextView>(R.id.tv_code).text = "V$versionName"

        /**
         * 监听事件
         */
        val clVersion =requireView().findViewById<ConstraintLayout>(R.id.cl_version)
        ClickBinder.bind(clVersion, object : ClickBinder.Listener {
            override fun onClick() {
                // The analytics event is logged on every click, before showConfirm is called, so
                // it is counted whatever the confirm step does.
                MobclickAgent.onEvent(requireActivity(), "jcgx");
                requireActivity().showConfirm {
                    VersionListener(this@AccountFragment).invoke()
                }
            }
        })

        /**
         * 监听事件
         */
        val opinion =requireView().findViewById<ConstraintLayout>(R.id.cl_opinion)
        ClickBinder.bind(opinion, object : ClickBinder.Listener {
            override fun onClick() {
                // Same order as the version row: the event is sent first, then OpinionListener
                // runs inside showConfirm.
                MobclickAgent.onEvent(requireActivity(), "feedback");
                requireActivity().showConfirm {
                    OpinionListener(this@AccountFragment).invoke()
                }
            }
        })

        /**
         * 点击
         */
        val about =requireView().findViewById<ConstraintLayout>(R.id.cl_about)
        ClickBinder.bind(about, object : ClickBinder.Listener {
            override fun onClick() {
                // The "about", "user_agreement" and "privacy" rows below follow the same
                // event-then-confirm order.
                MobclickAgent.onEvent(requireActivity(), "about")
                requireActivity().showConfirm {
                    AboutListener(this@AccountFragment).invoke()
                }
            }
        })
        /**
         * 点击
         */
        val xy =requireView().findViewById<ConstraintLayout>(R.id.rl_xy)
        ClickBinder.bind(xy, object : ClickBinder.Listener {
            override fun onClick() {
                MobclickAgent.onEvent(requireActivity(), "user_agreement")
                requireActivity().showConfirm {
                    AgreementListener(this@AccountFragment).invoke()
                }
            }
        })

        /**
         * 点击
         */
        val privacy =requireView().findViewById<ConstraintLayout>(R.id.cl_privacy)
        ClickBinder.bind(privacy, object : ClickBinder.Listener {
            override fun onClick() {
                MobclickAgent.onEvent(requireActivity(), "privacy")
                requireActivity().showConfirm {
                    PrivacyListener(this@AccountFragment).invoke()
                }
            }
        })

        /**
         * 点击
         */
        val rlSdk =requireView().findViewById<RelativeLayout>(R.id.rl_sdk)
        // The SDK row, the detail row and the rows after it send no analytics event; they only go
        // through showConfirm.
        ClickBinder.bind(rlSdk, object : ClickBinder.Listener {
            override fun onClick() {
                requireActivity().showConfirm {
                    SdkListener(this@AccountFragment).invoke()
                }
            }
        })
        /**
         * 点击
         */
        val rlDetailed =requireView().findViewById<RelativeLayout >(R.id.rl_detailed)
        ClickBinder.bind(rlDetailed, object : ClickBinder.Listener {
            override fun onClick() {
                requireActivity().showConfirm {
                    DetailListener(this@AccountFragment).invoke()
                }
            }
        })
        /**
         * 点击
         */
        val rlDeleteUser =requireView().findViewById<RelativeLayout >(R.id.rl_delete_user)
        // DeleteUserListener is bound separately from the unregister row further down; each has
        // its own listener class.
        ClickBinder.bind(rlDeleteUser, object : ClickBinder.Listener {
            override fun onClick() {
                requireActivity().showConfirm {
                    DeleteUserListener(this@AccountFragment).invoke()
                }
            }
        })

        // 获取渠道标识
        val channel = ChannelHelper.getChannel(requireActivity())
        // This repeats the channel check from initViews without an else branch, so a row that
        // initViews made visible stays visible.
        if (channel.contains("vivo")){
            requireView().findViewById<RelativeLayout>(R.id.rl_account_unregist).visibility = View.GONE
        }

        /**
         * 点击
         */
        val rlAccountUnregist =requireView().findViewById<RelativeLayout >(R.id.rl_account_unregist)
        // The click is bound even when the row is hidden, so the listener only fires on channels
        // where the row is shown.
        ClickBinder.bind(rlAccountUnregist, object : ClickBinder.Listener {
            override fun onClick() {
                requireActivity().showConfirm {
                    UnregistListener(this@AccountFragment).invoke()
                }
            }
        })
    }

}
