/*
 * Submits feedback off the main thread and posts one message to pages for each submission. A
 * success posts a fixed thank-you text. A failure posts the exception's message, or a fallback
 * when that message is null. The launch runs in viewModelScope, so it stops when the view model is
 * cleared.
 */
package com.support.feedback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.user.repository.AuthRepository
import com.base.ui.viewmodel.BaseViewModel
import com.domain.model.result.RequestResult
import com.model.bean.FeedbackRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 意见反馈：提交后 pages 发布要提示的文字 */
class FeedbackViewModel(private val repository: AuthRepository) : BaseViewModel() {
    val pages = MutableLiveData<String>()

    fun submit(request: FeedbackRequest) {
        viewModelScope.launch {
            // The repository call runs on the IO dispatcher. Execution then resumes on
            // viewModelScope's main dispatcher, which allows setting value directly.
            val result = withContext(Dispatchers.IO) { repository.feedback(request) }
            pages.value = when (result) {
                is RequestResult.Success -> "提交成功，感谢您的反馈"
                is RequestResult.Error -> result.exception.message ?: "提交失败"
            }
        }
    }
}
