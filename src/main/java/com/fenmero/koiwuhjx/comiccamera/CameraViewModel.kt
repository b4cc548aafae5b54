/*
 * A BaseViewModel whose CameraRepository constructor argument is not kept as a property.
 */
package com.fenmero.koiwuhjx.comiccamera

import com.base.ui.viewmodel.BaseViewModel
import common.camera.data.repository.CameraRepository

class CameraViewModel(
    cameraRepository: CameraRepository
) : BaseViewModel()
