/*
 * Wraps a call outcome: Success holds data that may be null, and Error holds the exception.
 */
package com.domain.model.result

sealed class RequestResult<out T> {
    class Success<out T>(val data: T?) : RequestResult<T>()
    class Error(val exception: Exception) : RequestResult<Nothing>()
}
