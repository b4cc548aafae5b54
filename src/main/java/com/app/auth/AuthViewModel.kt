/*
 * Sends login and SMS requests to the repository on the IO dispatcher, then posts the outcome back
 * on the launching context into three LiveData fields. Both requests share errorLiveData, so an
 * observer cannot tell which request failed.
 */
package com.app.auth

import androidx.lifecycle.MutableLiveData
import app.data.user.repository.AuthRepository
import com.base.ui.viewmodel.BaseViewModel
import com.domain.model.LoginData as UserInfo
import com.domain.model.result.RequestResult as ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthViewModel(private val api: AuthRepository) : BaseViewModel() {
    /**
     * Holds the exception message, which can itself be null.
     */
    val errorLiveData = MutableLiveData<String?>()
    val resultLiveData = MutableLiveData<Any>()
    val loginLiveData = MutableLiveData<UserInfo?>()

    // Runs the request off the main thread, then publishes the user or the error message.
    fun login(map: MutableMap<String, Any>, phone : String, code : String) = launch {
        val result = withContext(Dispatchers.IO) {
            api.login(map,  phone, code)
        }

        // A result that is neither Success nor Error leaves every LiveData unchanged.
        if (result is ApiResult.Success) {
            loginLiveData.value = result.data
        } else if (result is ApiResult.Error) {
            errorLiveData.value = result.exception.message
        }
    }


    /**
     * Follows the same IO-then-publish path as login, but success goes to resultLiveData.
     */
    fun getSMS(headers: MutableMap<String, Any>, phone : String, from : String) = launch {
        val result = withContext(Dispatchers.IO) {
            api.getSms(headers,  phone,from)
        }

        if (result is ApiResult.Success) {
            // A null payload becomes an empty string, because resultLiveData holds non-null Any.
            resultLiveData.value = result.data ?: ""
        } else if (result is ApiResult.Error) {
            errorLiveData.value = result.exception.message
        }
    }
}
