package app.core.network

import com.domain.model.result.RequestResult

/** 请求中抛出的异常转为 RequestResult.Error */
suspend fun <T> executeRequest(block: suspend () -> RequestResult<T>): RequestResult<T> =
    try { block() } catch (e: Exception) { RequestResult.Error(e) }
