package com.network.response

/** 后台统一返回：code 为 200 表示成功 */
class TranslateResponse<T>(val code: Int = 0, val message: String? = null, val data: T? = null)
