/*
 * Turns an image file into recognised text. recognize uploads the file as a multipart part inside
 * executeRequest. A reply code of 200 becomes a Success holding all returned lines joined by
 * newlines. Any other code becomes an Error that wraps an IOException carrying the server message.
 */
package common.camera.data.repository

import app.core.network.executeRequest
import app.data.user.repository.AuthRepository
import app.network.client.ApiClient
import com.domain.model.result.RequestResult
import com.nvueytega.ulxlaxs.WordsResultBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException

/** 文字提取的仓库：上传图片识别文字 */
class CameraRepository(val service: AuthRepository) {

    /** 识别一张图片，成功时为整页文字（逐行以换行连接） */
    suspend fun recognize(file: File): RequestResult<WordsResultBean> = executeRequest {
        // The part is always typed image/jpeg, whatever the file actually holds.
        val part = MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/jpeg".toMediaType()))
        val response = ApiClient(5).getService().recognizeText(part)
        if (response.code == 200) {
            // A null or empty list still gives a Success, with empty text. Lines "a" and "b" give
            // "a", a newline, then "b".
            RequestResult.Success(WordsResultBean(response.data.orEmpty().joinToString("\n") { it.words }))
        } else {
            RequestResult.Error(IOException(response.message.toString()))
        }
    }
}
