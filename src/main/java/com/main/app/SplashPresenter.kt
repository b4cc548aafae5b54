/*
 * Acts as the Application object. onCreate stores the object in the companion's instance, which
 * other code reads for a global context, and then starts Koin with appModules. init checks
 * GlobalContext first, so calling it again while Koin is running does nothing.
 */
package com.main.app

import android.app.Application
import android.content.Context
import app.di.modules.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/** The Application: holds the app context; init() (run again after privacy consent) starts Koin once. */
class SplashPresenter : Application() {
    val context: Context get() = applicationContext

    override fun onCreate() {
        super.onCreate()
        instance = this
        init()
    }

    fun init() {
        if (GlobalContext.getOrNull() == null) startKoin {
            androidContext(this@SplashPresenter)
            modules(appModules)
        }
    }

    companion object {
        /**
         * This is lateinit, so reading instance before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SplashPresenter

        /**
         * The getter needs its own JVM name because getInstance would clash with the getter the
         * JVM generates for the instance property.
         */
        @JvmName("obtainInstance")
        fun getInstance(): SplashPresenter = instance
    }
}
