/*
 * Wraps three backend calls (feedback submission, phone login and SMS code request) and turns each
 * service response into a RequestResult. Each public suspend method hands a private helper to
 * executeRequest. The helper builds a fresh service from ApiClient(1) and calls one endpoint. It
 * maps response code 200 to Success carrying the response data, and any other code to Error
 * wrapping an IOException. No state is kept between calls.
 */
package app.data.user.repository

import app.core.network.executeRequest
import app.network.client.ApiClient
import com.model.bean.FeedbackRequest
import com.domain.model.LoginData
import com.domain.model.result.RequestResult
import java.io.IOException

class AuthRepository {
    suspend fun feedback(param: FeedbackRequest): RequestResult<String> {
        return executeRequest {
            requestFeedback(param)
        }
    }

    private suspend fun requestFeedback(param: FeedbackRequest): RequestResult<String> {
        val httpService = ApiClient(1).getService()
        val response = httpService.addFeedback(param)
        // Only exactly 200 counts as success, so a response with code 201 would also become an
        // Error.
        return if (response.code == 200) {
            RequestResult.Success(response.data)
        } else {
            // The server message is appended straight after the fixed text with no separator.
            RequestResult.Error(IOException("Failed to get feedback${response.message}"))
        }
    }

    suspend fun login(param: Map<String, Any>, phone: String, code: String): RequestResult<LoginData> {
        return executeRequest {
            loginByPhone(param, phone, code)
        }
    }

    private suspend fun loginByPhone(
        param: Map<String, Any>,
        phone: String,
        code: String
    ): RequestResult<LoginData> {
        val httpService = ApiClient(1).getService()
        // The phone and code go to the endpoint as separate arguments, ahead of the extra
        // parameter map.
        val response = httpService.loginByPhone(phone, code, param)
        return if (response.code == 200) {
            RequestResult.Success(response.data)
        } else {
            RequestResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun getSms(param: Map<String, Any>, phone: String, sceneNo: String): RequestResult<Any> {
        return executeRequest {
            requestSms(param, phone, sceneNo)
        }
    }

    private suspend fun requestSms(param: Map<String, Any>, phone: String, sceneNo: String): RequestResult<Any> {
        val httpService = ApiClient(1).getService()
        val response = httpService.sendAuthSms(param, phone, sceneNo)
        return if (response.code == 200) {
            // A null data field is replaced by an empty string, so Success here never carries
            // null.
            RequestResult.Success(response.data?: "")
        } else {
            RequestResult.Error(IOException(response.message.toString()))
        }
    }
}
