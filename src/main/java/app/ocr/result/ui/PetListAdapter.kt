package app.ocr.result.ui

import app.network.api.service.AuthService

/** Koin 单例：持有共享的 AuthService */
class PetListAdapter(val service: AuthService)
