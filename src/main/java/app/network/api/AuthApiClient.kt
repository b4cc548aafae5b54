package app.network.api

import app.network.api.service.AuthService

/** Koin 单例：持有共享的 AuthService */
class AuthApiClient(val service: AuthService)
