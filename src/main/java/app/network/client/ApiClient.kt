/*
 * Builds a Retrofit ApiService whose base URL comes from getBaseUrl(type). Every instance shares
 * one lazily built OkHttpClient, which has a shared cookie jar, a 60-second read timeout and an
 * interceptor that may redirect requests.
 */
package app.network.client

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * ApiService 的唯一客户端，按主机代码取基础地址（getBaseUrl）。
 * 系统属性 api.host（如 "http://127.0.0.1:8080"）存在时，每个请求（含绝对地址）的协议、主机、端口都改写到它。
 */
class ApiClient(private val type: Int) {

    /**
     * A new Retrofit and service proxy are built on every call; only the OkHttpClient is reused.
     */
    fun getService(): ApiService = Retrofit.Builder()
        .baseUrl(getBaseUrl(type))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * Both createApiService and create are plain aliases of getService.
     */
    fun createApiService() = getService()

    fun create() = getService()

    companion object {
        // lazy builds the client once, on first use, under Kotlin's default synchronized mode.
        private val client by lazy {
            OkHttpClient.Builder()
                .cookieJar(CookieJarHolder.cookieJar)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val request = chain.request()
                    // An unset or unparsable api.host yields null and leaves the request
                    // untouched. The property is read on every request, so changing it takes
                    // effect on the next call.
                    val host = System.getProperty("api.host")?.toHttpUrlOrNull()
                    // Path, query, method and headers are kept; only scheme, host and port are
                    // replaced by those of api.host.
                    chain.proceed(if (host == null) request else request.newBuilder().url(
                        request.url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()
                    ).build())
                }
                .build()
        }
    }
}
