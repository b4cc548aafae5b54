/*
 * Resolves a Koin view model for an activity. The instance lives in the activity's ViewModelStore,
 * so repeated calls for the same class and qualifier return the stored one. Dependencies come from
 * the activity's Koin scope, and parameters go to the definition.
 */
package extensions.lifecycle.lifecycle.helper.owner.helper

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** Koin's view model lookup for an activity (getViewModel / get). */
object ViewModelHelper {
    /**
     * The opt-in is needed because resolveViewModel is marked KoinInternalApi. The key argument is
     * passed as null.
     */
    @OptIn(KoinInternalApi::class)
    fun <T : ViewModel> getViewModel(owner: ComponentActivity, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        resolveViewModel(clazz, owner.viewModelStore, null, owner.defaultViewModelCreationExtras, qualifier, owner.getKoinScope(), parameters)

    /**
     * Forwards its arguments unchanged to getViewModel.
     */
    fun <T : ViewModel> get(owner: ComponentActivity, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        getViewModel(owner, clazz, qualifier, parameters)
}
