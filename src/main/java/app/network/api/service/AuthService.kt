package app.network.api.service

import app.data.user.repository.Node

/** Koin 中的 AuthService 即反馈、短信、登录仓库 Node（AuthViewModel 的 AuthRepository） */
typealias AuthService = Node
