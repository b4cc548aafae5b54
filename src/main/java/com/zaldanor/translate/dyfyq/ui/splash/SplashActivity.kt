/*
 * Shows a privacy-consent gate and then a splash animation, moving on to MainActivity after a
 * fixed delay. Agreement links are written to SpUtils on every start, before the consent check:
 * fixed values for some channels, and an API response for the rest. Once consent exists, starting
 * the animation also fires background requests for a login token and account keys, and their
 * results go into SpUtils. The delayed jump runs through handler and is guarded by canNavigate so
 * it happens at most once. Destroying the activity clears the pending jump.
 */
package com.zaldanor.translate.dyfyq.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import app.network.client.ApiClient as NetworkClient
import app.privacy.data.PrivacyHelper
import app.ui.common.widget.dialog.privacy.PrivacyDialog
import app.util.common.ChannelUtils
import common.utils.helper.DeviceInfo as DeviceUtils
import app.util.common.SpUtils
import com.airbnb.lottie.LottieAnimationView
import com.main.app.SplashPresenter
import com.app.main.MainActivity
import com.app.main.base.BaseActivity
import com.model.bean.ConfigItem as AgreementItem
import com.zaldanor.translate.dyfyq.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    /**
     * Holds the delayed jumpRunnable; onDestroy removes all its callbacks so openHome does not run
     * after the activity is gone.
     */
    val handler = Handler()
    /**
     * Cleared on the first openHome call and never set back, so MainActivity is started at most
     * once.
     */
    private var canNavigate = true

    override fun initView(savedInstanceState: Bundle?) {
        // Runs whether or not consent was given, so agreement links are stored or requested even
        // while the dialog is showing.
        loadAgreements()
        if (PrivacyHelper.isAgreed()) {
            showSplash()
        } else {
            PrivacyDialog.show(this, object : PrivacyDialog.Callback {
                override fun onAgree() {
                    // Consent is stored before the presenter is initialised and the splash starts,
                    // so a later launch goes straight to showSplash.
                    PrivacyHelper.setAgreed(true)
                    SplashPresenter.getInstance().init()
                    onPrivacyAccepted(this@SplashActivity)
                }

                override fun onDisagree() {
                   // Declining only closes the activity; consent is not stored here, so the dialog
                   // appears again on the next start.
                   finish()
                }
            })
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_splash
    }


    /**
     * 软件启动时原生加载协议链接，通过api获取url并赋值
     * */
    private fun loadAgreements() {
        val channel = ChannelUtils.getChannel(this)
        // A channel whose name contains this substring gets fixed links written synchronously;
        // every other channel fetches them over the network.
        if (channel.contains("baidu")) {
            SpUtils.put("privacy_agreement", "https://h5.vendor.example/protocol-config/dyfyq/833eaa2ed30d4e7882b8422f6447cb4b.html")
            SpUtils.put("user_agreement", "https://h5.vendor.example/protocol-config/dyfyq/fa34ec3fd7914cab91f114d2ef60224b.html")
            SpUtils.put("sdk_list_agreement", "https://h5.vendor.example/protocol-config/dyfyq/422d7ea39afe448898c771c2d5652ef5.html")
            SpUtils.put("detailed_list_agreement", "https://h5.vendor.example/protocol-config/dyfyq/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            // Fire-and-forget on IO and not tied to the activity lifecycle; any exception,
            // including a failed cast of data, is swallowed and nothing further is written.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val apiService = NetworkClient(1).createApiService()
                    val response = apiService.getProtocolConfig()
                    if (response.code == 200 && response.data != null) {
                        for (agreement in (response.data as List<AgreementItem?>?)!!) {
                            // Type codes map to keys: 1 privacy, 2 user, 7 SDK list, 8 detailed
                            // list. Null entries and other codes are skipped, and a later item
                            // with the same code overwrites an earlier one.
                            when (agreement?.protocolType) {
                                1 -> SpUtils.put(
                                    "privacy_agreement", agreement.protocolUrl
                                )

                                2 -> SpUtils.put(
                                    "user_agreement", agreement.protocolUrl
                                )

                                7 -> SpUtils.put(
                                    "sdk_list_agreement", agreement.protocolUrl
                                )

                                8 -> SpUtils.put(
                                    "detailed_list_agreement", agreement.protocolUrl
                                )
                            }
                        }
                    }
                } catch (_: java.lang.Exception) {
                }
            }
        }
    }

    private fun playSplashAnimation() {
        // Both requests start alongside the animation and are not awaited, so the jump after 5000
        // ms can happen before they finish.
        fetchToken()
        fetchAccount()
        findViewById<LottieAnimationView>(R.id.iv_ani).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.iv_ani).playAnimation()
        // The delay is fixed at 5000 ms, whatever the animation length or request progress.
        handler.postDelayed(jumpRunnable, 5000)
    }

    override fun initData() {
    }

    private val jumpRunnable = Runnable {
        openHome()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every back press is consumed, so the user cannot leave the splash this way.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun openHome() {
        if (!canNavigate) return
        canNavigate = false

        val intent = Intent(this, MainActivity::class.java)

        // CLEAR_TOP together with finish() leaves the splash off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("type", 1)
        startActivity(intent)
        finish()
    }

    private fun fetchAccount() {
        // Each callback stores the values it receives unchanged, nulls included, under its own
        // SpUtils keys.
        KeyInfro.getAcccount("dyfyq", false, null, object : AccountCallBack {
            override fun zijieInfro(ak: String?, sk: String?) {
                SpUtils.put("ak", ak)
                SpUtils.put("sk", sk)
            }

            override fun baiduInfro(ak: String?, sk: String?) {
                SpUtils.put("baidu_ak", ak)
                SpUtils.put("baidu_sk", sk)
            }

            override fun jishuInfro(appkey: String?) {
                SpUtils.put("appkey", appkey)
            }


            override fun callshowInfro(ak: String?) {
                SpUtils.put("callshow_ak", ak)
            }

        })
    }

    /**
     * 获取token
     */
    private fun fetchToken() {
        // A LinkedHashMap keeps the parameters in insertion order.
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["appSource"] = "dyfyq"
        val imei = DeviceUtils.getUniqueDeviceId()
        params["reqimei"] = imei
        // A stored token is sent only if it is non-empty; otherwise the request carries just the
        // source and device id.
        if (!SpUtils.get("login_token").isNullOrEmpty()) {
            params["token"] = SpUtils.get("login_token")
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = NetworkClient(1).createApiService()
                val response = apiService.registerOrGetTourist(params, DeviceUtils.getUniqueDeviceId())
                if (response.code == 200 && response.data != null) {
                    // The stored token is replaced only on code 200 with data present; any failure
                    // leaves the previous token in place.
                    SpUtils.put("login_token", response.data?.token)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showSplash() {
        playSplashAnimation()
    }
    companion object {
        /**
         * Called from the dialog's onAgree; it simply starts the splash on the given activity.
         */
        private fun onPrivacyAccepted(activity: SplashActivity) {
            activity.showSplash()
        }

    }
}
