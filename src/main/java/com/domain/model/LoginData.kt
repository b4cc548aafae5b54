package com.domain.model

/** 游客注册与手机号登录返回的用户信息 */
class LoginData(val token: String? = null, val phoneNumber: String? = null, val userId: String? = null)
