package com.app.main

import android.os.Bundle

import com.app.main.base.BaseActivity

/**
 * Extends BaseActivity and only supplies a layout; its hooks are empty.
 */
class PlaceholderFragment : BaseActivity() {

    override fun getLayoutId(): Int = 2131427358

    override fun onCreateContent(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
