package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Base of every screen: sets getLayoutId() and calls the hooks the subclasses override, in this order. */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        onCreateContent(savedInstanceState)
        initView(savedInstanceState)
        onSetupViews(savedInstanceState)
        onInitView(savedInstanceState)
        initData()
        initListeners()
        initListener()
        onViewReady()
        observeData()
    }

    open fun onCreateContent(savedInstanceState: Bundle?) {}
    open fun initView(savedInstanceState: Bundle?) {}
    open fun onSetupViews(savedInstanceState: Bundle?) {}
    open fun onInitView(savedInstanceState: Bundle?) {}
    open fun initData() {}
    open fun initListeners() {}
    open fun initListener() {}
    open fun onViewReady() {}
    open fun observeData() {}
}

/** BaseActivity with a view model made on first use by createViewModel(). */
abstract class BaseMvpActivity<VM> : BaseActivity() {
    @get:JvmName("viewModelValue")
    val viewModel: VM by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    fun getViewModel(): VM = viewModel
}
