/*
 * An activity that only supplies the about layout to BaseActivity, with empty setup hooks.
 */
package com.app.main

import android.os.Bundle

import com.app.main.base.BaseActivity
import com.zaldanor.translate.dyfyq.R

class PlaceholderFragment : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun onCreateContent(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
