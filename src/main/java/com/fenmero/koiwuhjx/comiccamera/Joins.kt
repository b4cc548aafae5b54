package com.fenmero.koiwuhjx.comiccamera

// 相机各动作在调用处的名字
typealias GridToggleAction = GridToggle
typealias LightToggleAction = CameraModeToggle
typealias DiscardConfirmAction = PickModeHandler
typealias DiscardCancelAction = NoopCallback

/** 预览页即 PhotoListRefresher 等所称的 CameraActivity */
typealias CameraActivity = PhotoPreviewActivity
