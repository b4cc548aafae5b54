/*
 * Hosts a two-tab screen that swaps a home fragment and an account fragment inside one container.
 * onCreateContent creates the home fragment, shows it through initDefaultTab, and wires both tab
 * layouts to click handlers. Each handler hides every created fragment, resets both tabs via
 * resetTabs, then shows or adds its own fragment and highlights its tab in one transaction. Each
 * tab layout's isSelected flag marks the current tab.
 */
package com.app.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.zaldanor.translate.dyfyq.R
import com.zaldanor.translate.dyfyq.ui.splash.SplashActivity
import com.umeng.analytics.MobclickAgent
import com.app.main.base.BaseActivity

import app.mine.fragment.account.AccountFragment
import app.ui.home.launch.HomeFragment

class MainActivity : BaseActivity() {

    private val handler = Handler()
    var diaryFragment: HomeFragment? = null
    /**
     * Stays null until the second tab is first clicked, so hideFragments checks it before use.
     */
    var alarmFragment: AccountFragment? = null
    /**
     * Starting at zero means the first back press always gets the toast.
     */
    var lastBackPressTime: Long = 0L

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated; the splash screen starts in a
        // fresh task that clears this one, while setup below still runs.
        if (savedInstanceState != null) {
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        if (diaryFragment == null) {
            diaryFragment = HomeFragment()
        }
        initDefaultTab()
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { onDiaryTabClick(this, it) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { onAlarmTabClick(this, it) }
    }

    /**
     * Uses add rather than show because the container starts empty, and marks the first tab
     * selected so its click handler returns early.
     */
    fun initDefaultTab() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val transaction = supportFragmentManager
        val beginTransaction = transaction.beginTransaction()
        beginTransaction.add(R.id.fl_container, diaryFragment!!)
        beginTransaction.commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.ic_tab_home_on)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    private fun onDiaryTabClick(activity: MainActivity, view: View) {
        val ll_one = findViewById<LinearLayout>(R.id.ll_one)
        // A click on the tab already shown does nothing, so its fragment is not added or shown
        // again.
        if (ll_one.isSelected) {
            return
        }
        val transaction = supportFragmentManager
        val beginTransaction = transaction.beginTransaction()
        // Both fragments are hidden first so only the one shown below is visible after commit.
        hideFragments(beginTransaction)
        resetTabs()
        MobclickAgent.onEvent(activity, "diary")
        ImmersionBar.with(activity).statusBarDarkFont(true).init()
        if (diaryFragment == null) {
            diaryFragment = HomeFragment()
            beginTransaction.add(R.id.fl_container, diaryFragment!!)
        } else {
            beginTransaction.show(diaryFragment!!)
        }
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.ic_tab_home_on)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        beginTransaction.commit()
    }

    private fun onAlarmTabClick(activity: MainActivity, view: View) {
        val ll_three = findViewById<LinearLayout>(R.id.ll_three)
        if (ll_three.isSelected) {
            return
        }
        val transaction = supportFragmentManager
        val beginTransaction = transaction.beginTransaction()
        hideFragments(beginTransaction)
        resetTabs()
        MobclickAgent.onEvent(activity, "alarm")
        ImmersionBar.with(activity).statusBarDarkFont(true).init()
        // Added on the first visit and only shown afterwards, so its view and state persist across
        // tab switches.
        if (alarmFragment == null) {
            alarmFragment = AccountFragment()
            beginTransaction.add(R.id.fl_container, alarmFragment!!)
        } else {
            beginTransaction.show(alarmFragment!!)
        }
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.ic_tab_mine_on)
        findViewById<LinearLayout>(R.id.ll_three).isSelected = true
        beginTransaction.commit()
    }

    /**
     * Only queues hide operations; the caller commits them with its show or add.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        if (diaryFragment != null) transaction.hide(diaryFragment!!)
        if (alarmFragment != null) transaction.hide(alarmFragment!!)
    }

    fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_normal))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_normal))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.ic_tab_home_off)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.ic_tab_mine_off)
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10000 ms with the stored time at 0 shows the toast and stores 10000;
        // a press at 11500 gives 1500, which is not over 2000, so the activity finishes.
        if (currentTime - lastBackPressTime > 2000L) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
