/*
 * Declares two Koin modules, one registering three view models and one registering four
 * singletons, and collects them in appModules; every get() is resolved by the constructor
 * parameter's type at creation time.
 */
package app.di.modules

import app.network.api.AuthApiClient
import app.network.api.service.AuthService
import common.camera.data.repository.CameraRepository
import app.ocr.result.ui.PetListAdapter
import com.app.auth.AuthViewModel
import com.support.feedback.FeedbackViewModel
import com.fenmero.koiwuhjx.comiccamera.CameraViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 视图模型的 Koin 定义。
 */
val singleBeanDefinition = module {

    /** FeedbackViewModel 的 Koin module，用于依赖注入。*/
    viewModel { FeedbackViewModel(get()) }

    /** AuthViewModel 的 Koin module，用于依赖注入。*/
    viewModel { AuthViewModel(get()) }

    /** CameraViewModel 的 Koin module，用于依赖注入。*/
    viewModel { CameraViewModel(get()) }
}



/**
 * 单例依赖的 Koin 定义，均依赖同一个 AuthService。
 */
val factoryBeanDefinition = module{

    // AuthService needs no dependencies; as a single, Koin builds it on first request and then
    // reuses that one instance for every later get() of its type.
    single { AuthService() }

    // If no loaded definition matches the type of this get(), Koin throws when AuthApiClient is
    // first resolved.
    single { AuthApiClient(get()) }

    single { PetListAdapter(get()) }

    single { CameraRepository(get()) }
}

/**
 * Lists both modules so they are loaded together, letting get() in either module find definitions
 * from the other.
 */
val appModules = listOf(
    singleBeanDefinition,
    factoryBeanDefinition
)
