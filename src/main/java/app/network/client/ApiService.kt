/*
 * Declares the app's Retrofit endpoints as suspend functions, one per remote call: pet lookups,
 * feedback, configuration, tourist and phone login, astrology, picture translation and text
 * recognition. Relative paths resolve against the base URL of whatever Retrofit instance creates
 * this interface, while getAccessToken carries an absolute URL that overrides it. Most calls
 * return a TranslateResponse wrapper; the pet, token and astrology calls return their own response
 * types.
 */
package app.network.client

import com.network.response.TranslateResponse
import com.model.bean.AstroFortuneBean
import com.model.bean.ConfigItem
import com.model.bean.ConfigListData
import com.model.bean.ConfigListRequest
import com.model.bean.FeedbackRequest
import com.model.bean.PetListResponse
import com.model.bean.PetResponse
import com.model.bean.TokenResponse
import com.model.bean.TouristData
import com.model.bean.TranslateData
import com.nvueytega.ulxlaxs.WordsResultBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Stops Kotlin from writing wildcard generics such as Map<String, ? extends Object> into the Java
 * signatures Retrofit reads by reflection, so the map, body and return types arrive as declared.
 */
@JvmSuppressWildcards
interface ApiService {
    /**
     * The app key travels as a query parameter on every call rather than in a header.
     */
    @GET("pet/query")
    suspend fun queryPet(@Query("appkey") appkey: String, @Query("name") name: String): PetResponse

    /**
     * Paging is left to the caller: page and pageSize are passed through unchanged as query
     * parameters.
     */
    @GET("pet/byclass")
    suspend fun listPetsByClass(
        @Query("appkey") appkey: String,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("pagesize") pageSize: Int,
    ): PetListResponse

    /**
     * The request object is serialized as the POST body by the configured converter.
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body feedbackRequest: FeedbackRequest): TranslateResponse<String>

    /**
     * The fixed grant_type stays in the URL, and Retrofit appends client_id and client_secret as
     * further query parameters.
     */
    @POST("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials")
    suspend fun getAccessToken(@Query("client_id") clientId: String, @Query("client_secret") clientSecret: String): TokenResponse

    /**
     * Sends a multipart request: each partMap entry becomes a named form part alongside the file
     * part, and the token goes in the query string.
     */
    @POST("file/2.0/mt/pictrans/v1")
    @Multipart
    suspend fun translatePicture(
        @Query("access_token") accessToken: String,
        @PartMap partMap: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): TranslateResponse<TranslateData>

    /**
     * 获取配置列表
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getConfigList(
        @Body body: ConfigListRequest
    ): TranslateResponse<ConfigListData>

    /**
     * 通过imei号获取游客信息
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerOrGetTourist(
        @Body body: Map<String, Any>,
        @Header("reqimei") reqimei: String
    ): TranslateResponse<TouristData>

    /**
     * 运营协议默认设置
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getProtocolConfig(
    ): TranslateResponse<List<ConfigItem>>

    /**
     * 星座运势
     */
    @FormUrlEncoded
    @POST("astro/fortune")
    suspend fun getAstroFortune(@FieldMap map: Map<String, Any>): AstroFortuneBean

    /**
     * 发送验证码
     */
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(
        @HeaderMap body: Map<String, Any>,
        @Query("phoneNumber") phoneNumber: String,
        @Query("from") from: String
    ): TranslateResponse<Any>

    /**
     * 验证码登录
     */
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun loginByPhone(
        @Query("phoneNumber") phoneNumber: String,
        @Query("code") code: String,
        @HeaderMap body: Map<String, Any>,
    ): TranslateResponse<TouristData>

    /**
     * 文字识别：上传图片（part 名 "image"），data 为逐行文字
     */
    @Multipart
    @POST("rest/2.0/ocr/v1/general_basic")
    suspend fun recognizeText(@Part image: MultipartBody.Part): TranslateResponse<List<WordsResultBean>>
}
