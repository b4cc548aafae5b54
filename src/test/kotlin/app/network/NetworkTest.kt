/*
 * Tests the network layer under Robolectric against the local StubServer: choosing a base URL by
 * host code, the Retrofit services ApiClient builds, the repositories that turn responses and
 * exceptions into RequestResult values, and the Koin-resolved view models that publish those
 * results through LiveData. setUp starts the server before each test and tearDown stops Koin
 * afterwards. Tests check what was really sent by reading back what the server recorded, such as
 * StubServer.feedback and StubServer.smsCodes. Requests go to the host in the api.host system
 * property, so one test points it at a dead port and restores it in a finally block.
 */
package app.network

import android.os.Looper
import androidx.lifecycle.LiveData
import app.data.user.repository.AuthRepository
import app.network.api.AuthApiClient
import app.network.client.ApiClient
import app.network.client.getBaseUrl
import com.app.auth.AuthViewModel
import com.domain.model.result.RequestResult
import com.fenmero.koiwuhjx.comiccamera.CameraViewModel
import com.model.bean.FeedbackRequest
import com.ny.key.KeyInfro
import com.support.feedback.FeedbackViewModel
import common.camera.data.repository.CameraRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import stubs.server.StubServer
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * An 11-digit number in the accepted format, used both as the feedback contact and as the
     * login number. The short "123" used later is what triggers the format error.
     */
    private val phone = "13800138000"

    @Before
    fun setUp() {
        StubServer.start()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Only content varies, with source, contact and type 2 fixed, so a blank content isolates the
     * server's empty-content rejection.
     */
    private fun feedback(content: String) = FeedbackRequest().apply {
        appSource = "dyfyq"; this.content = content; contactInformation = phone; feedbackType = 2
    }

    /**
     * Casts straight to Error, so a Success here throws ClassCastException and the test fails
     * instead of comparing a null message.
     */
    private fun <T> RequestResult<T>.error() = (this as RequestResult.Error).exception.message

    /**
     * Polls for up to 30 s. Each pass idles the main looper so values posted from background work
     * get delivered, then sleeps 20 ms. On timeout it returns the current value, so the assertion
     * shows the mismatch instead of the test hanging.
     */
    private fun <T> LiveData<T>.await(done: (T?) -> Boolean): T? {
        val end = System.currentTimeMillis() + 30_000
        while (!done(value) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return value
    }

    @Test
    fun hostCodesAndApiHostPointEveryRequestAtTheStandIn() = runBlocking {
        // Host codes map to base URLs: 1 and 5 are fixed, 2 and 3 share one, and 6 throws
        // UninitializedPropertyAccessException because its lateinit URL was never set.
        assertEquals("https://app-api.example/", getBaseUrl(1))
        assertEquals(getBaseUrl(2), getBaseUrl(3))
        assertEquals("https://aip.baidubce.com/", getBaseUrl(5))
        assertTrue(runCatching { getBaseUrl(6) }.exceptionOrNull() is UninitializedPropertyAccessException)

        // the absolute token URL is rewritten too; the configured key pair gets a token, others a 401
        val service = ApiClient(5).getService()
        // Only the KeyInfro key pair gets a non-empty token. Any other pair gets an HTTP 401,
        // which Retrofit raises as HttpException.
        assertTrue(service.getAccessToken(KeyInfro.BAIDU_AK, KeyInfro.BAIDU_SK).access_token!!.isNotEmpty())
        assertEquals(401, (runCatching { service.getAccessToken("x", "y") }.exceptionOrNull() as HttpException).code())

        val pets = ApiClient(3).create()
        // Class 1, page 2, 10 per page. With a total of 12, page 2 holds just the last two names.
        val page2 = pets.listPetsByClass(KeyInfro.JISU_APPKEY, 1, 2, 10)
        assertEquals(0, page2.status)
        assertEquals(12, page2.result!!.total)
        assertEquals(listOf("德文卷毛猫", "英国短毛猫"), page2.result!!.list.map { it.name })
        // A wrong app key still gets an HTTP success but with status 101 in the body, so callers
        // must check status and not only exceptions.
        assertEquals(101, pets.listPetsByClass("wrong", 1, 1, 10).status)
        assertEquals("Labrador Retriever", pets.queryPet(KeyInfro.JISU_APPKEY, "拉布拉多犬").result!!.list[0].englishName)

        val config = ApiClient(1).createApiService().getProtocolConfig()
        // The protocol list contains types 1, 2, 7 and 8 in this order, and each URL is built from
        // the api.host property.
        assertEquals(listOf(1, 2, 7, 8), config.data!!.map { it.protocolType })
        assertTrue(config.data!![0].protocolUrl!!.startsWith(System.getProperty("api.host")!!))
    }

    @Test
    fun repositoriesTurnBodyCodesAndFailuresIntoResults() = runBlocking {
        val repo = AuthRepository()
        // On success the data is the server's message, and the server's record confirms that the
        // content arrived.
        assertEquals("反馈已收到", (repo.feedback(feedback("翻译结果很准确")) as RequestResult.Success).data)
        assertTrue(StubServer.feedback.any { it["content"] == "翻译结果很准确" })
        // The failure message is a fixed prefix joined directly to the server's message, with no
        // separator.
        assertEquals("Failed to get feedback反馈内容不能为空", repo.feedback(feedback(" ")).error())

        assertEquals("手机号格式错误", repo.getSms(mutableMapOf(), "123", "login").error())
        // A successful SMS request carries an empty string as data. The code itself is read from
        // the server's record.
        assertEquals("", (repo.getSms(mutableMapOf(), phone, "login") as RequestResult.Success).data)
        val code = StubServer.smsCodes[phone]!!
        assertEquals("验证码错误", repo.login(mutableMapOf(), phone, "000000x").error())
        val user = (repo.login(mutableMapOf(), phone, code) as RequestResult.Success).data!!
        assertEquals(phone, user.phoneNumber)
        assertTrue(user.token!!.isNotEmpty())
        // The same correct code fails on a second login, so each code works only once.
        assertEquals("验证码错误", repo.login(mutableMapOf(), phone, code).error())

        // CameraRepository is built on the AuthRepository and recognizes text from an image file.
        // A file that is not an image yields an Error with a readable message.
        val camera = CameraRepository(repo)
        val words = (camera.recognize(File("src/test/resources/ocr_sample.png")) as RequestResult.Success).data!!.words
        assertEquals("Hello Reader\nPage 42", words)
        val junk = File.createTempFile("junk", ".jpg").apply { writeText("not a picture") }
        assertEquals("识别失败：图片无法读取", camera.recognize(junk).error())

        // a thrown exception (nothing listening) becomes an Error
        val host = System.getProperty("api.host")
        // ServerSocket(0) reserves a free port and use closes it again, so nothing listens there.
        // The request then fails with an IOException, which the repository wraps in an Error.
        System.setProperty("api.host", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        try {
            assertTrue((repo.feedback(feedback("离线")) as RequestResult.Error).exception is java.io.IOException)
        } finally {
            // Restored in finally so later tests still reach the server even if the assertion
            // fails.
            System.setProperty("api.host", host)
        }
    }

    @Test
    fun koinResolvesEveryDefinitionAndViewModelsPublish() {
        // Each get throws if its definition cannot be resolved. The identity check shows that
        // CameraRepository is given the same AuthRepository instance Koin hands out.
        val koin = GlobalContext.get()
        koin.get<AuthApiClient>(); koin.get<app.ocr.result.ui.PetListAdapter>(); koin.get<CameraViewModel>()
        assertTrue(koin.get<CameraRepository>().service === koin.get<AuthRepository>())

        val feedbackVm = koin.get<FeedbackViewModel>()
        feedbackVm.submit(feedback("希望支持更多语言"))
        assertEquals("提交成功，感谢您的反馈", feedbackVm.pages.await { it != null })
        feedbackVm.submit(feedback(""))
        // pages already holds the success text, so this waits for a value starting with "Failed"
        // and not just for non-null.
        assertEquals("Failed to get feedback反馈内容不能为空", feedbackVm.pages.await { it!!.startsWith("Failed") })

        val auth = koin.get<AuthViewModel>()
        auth.getSMS(mutableMapOf(), phone, "login")
        // The SMS request publishes an empty string on resultLiveData. A bad code goes to
        // errorLiveData, and a good code publishes the user on loginLiveData.
        assertEquals("", auth.resultLiveData.await { it != null })
        auth.login(mutableMapOf(), phone, "bad")
        assertEquals("验证码错误", auth.errorLiveData.await { it != null })
        auth.login(mutableMapOf(), phone, StubServer.smsCodes[phone]!!)
        assertEquals(phone, auth.loginLiveData.await { it != null }!!.phoneNumber)
    }
}
