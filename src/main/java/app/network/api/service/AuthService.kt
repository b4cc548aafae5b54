package app.network.api.service

import app.data.user.repository.AuthRepository

/** Koin 中的 AuthService 即反馈、短信、登录仓库 AuthRepository */
typealias AuthService = AuthRepository
