// Stand-in HTTP server (JDK com.sun.net.httpserver) for the app's backend, the pet/horoscope data API and the
// picture-translation/OCR cloud API. It works from its input; text recognition hands on to Debian's `tesseract`.
// No machine translation is served: picture translation returns the recognised source text and says so.
package stubs.server

import com.google.gson.Gson
import com.ny.key.KeyInfro
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO

object StubServer {
    private var server: HttpServer? = null
    private val gson = Gson()
    private val random = Random()
    /** Feedback received (JSON bodies), SMS codes sent (phone → code) */
    val feedback = CopyOnWriteArrayList<Map<String, Any?>>()
    val smsCodes = ConcurrentHashMap<String, String>()
    private val tourists = ConcurrentHashMap<String, String>()
    private val users = ConcurrentHashMap<String, String>()
    private val accessTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val pets by lazy { File("stubs/server/pets.tsv").readLines().filter { !it.startsWith("#") }.map { it.split('\t') } }
    private val pages = mapOf(1 to "隐私政策", 2 to "用户协议", 7 to "第三方SDK清单", 8 to "个人信息收集清单")
    private val signs = listOf("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座")
    private val phone = Regex("1\\d{10}")

    /** Starts the server once on a free local port, sets the `api.host` property to it and returns it ("http://127.0.0.1:PORT"). */
    @Synchronized
    fun start(): String {
        val s = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { ex ->
                try { handle(ex) } catch (e: Exception) { send(ex, 500, gson.toJson(fail(500, e.toString()))) }
            }
            it.executor = Executors.newCachedThreadPool()
            it.start()
            server = it
        }
        return "http://127.0.0.1:${s.address.port}".also { System.setProperty("api.host", it) }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun ok(data: Any?, message: String = "success") = mapOf("code" to 200, "message" to message, "data" to data)
    private fun fail(code: Int, message: String) = mapOf("code" to code, "message" to message)

    private fun send(ex: HttpExchange, status: Int, body: Any, type: String = "application/json; charset=utf-8") {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun form(s: String?) = s.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    @Suppress("UNCHECKED_CAST")
    private fun json(body: ByteArray) = (gson.fromJson(String(body), Map::class.java) ?: emptyMap<String, Any?>()) as Map<String, Any?>

    /** multipart/form-data parts as (name, filename, bytes) */
    private fun multipart(type: String, body: ByteArray) = String(body, Charsets.ISO_8859_1)
        .split("--" + type.substringAfter("boundary=").trim('"')).drop(1).dropLast(1).map { part ->
            val head = part.substringBefore("\r\n\r\n")
            Triple(Regex("\\bname=\"([^\"]*)\"").find(head)?.groupValues?.get(1), Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }

    /** Hands the picture on to tesseract; returns the recognised lines. */
    private fun ocr(image: ByteArray, lang: String?): List<String> {
        val file = File.createTempFile("ocr", ".img").apply { writeBytes(image) }
        try {
            val tl = when (lang) { "zh", "CHN_ENG_ZH" -> "chi_sim"; "en", "ENG" -> "eng"; else -> "chi_sim+eng" }
            val p = ProcessBuilder("tesseract", file.path, "stdout", "-l", tl).redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val out = p.inputStream.bufferedReader().readText()
            check(p.waitFor() == 0) { "tesseract failed" }
            return out.lines().map { it.trim().replace(Regex("(?<=\\p{IsHan})\\s+(?=\\p{IsHan})"), "") }.filter { it.isNotEmpty() }
        } finally {
            file.delete()
        }
    }

    private fun pet(i: Int, base: String) = pets[i].let {
        mapOf("type" to it[0].toInt(), "name" to it[1], "englishName" to it[2], "price" to it[3], "lifetime" to it[4],
            "character" to it[5], "description" to it[6], "pic" to "$base/pet/pic/$i.png")
    }

    private fun fortune(id: Int, date: LocalDate): Map<String, Any> {
        val rnd = Random(id * 1_000_003L + date.toEpochDay())
        val s = IntArray(4) { 1 + rnd.nextInt(5) }
        val best = listOf("爱情", "事业", "财运", "健康")[s.indices.maxBy { s[it] }]
        val mood = if (s.sum() >= 14) "上佳" else if (s.sum() >= 10) "平稳" else "欠佳"
        return mapOf("status" to 0, "msg" to "ok", "result" to mapOf("astroid" to id, "astroname" to signs[id - 1], "date" to date.toString(),
            "summary" to "${signs[id - 1]}${date}整体运势$mood，${best}方面最为顺利。", "love" to s[0], "career" to s[1], "money" to s[2],
            "health" to s[3], "color" to listOf("红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色")[rnd.nextInt(8)], "number" to rnd.nextInt(10)))
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val q = form(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val base = "http://" + ex.requestHeaders.getFirst("Host")
        var status = 200
        val petAuth = if (q["appkey"] == KeyInfro.JISU_APPKEY) null else mapOf("status" to 101, "msg" to "APPKEY不存在或已过期")
        val reply: Any = when {
            path == "ntyyap/agmbrv/feedback/add.json" -> json(body).let { f ->
                when {
                    f["content"]?.toString().isNullOrBlank() -> fail(400, "反馈内容不能为空")
                    !phone.matches(f["contactInformation"]?.toString().orEmpty()) -> fail(400, "联系方式格式错误")
                    else -> { feedback += f; ok("反馈已收到") }
                }
            }
            path == "ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json" -> json(body).let { f ->
                val imei = ex.requestHeaders.getFirst("reqimei") ?: f["reqimei"]?.toString()
                val known = f["token"]?.toString()?.takeIf { users.containsKey(it) }
                if (imei.isNullOrEmpty()) fail(400, "缺少设备号")
                else ok(mapOf("token" to (known ?: tourists.getOrPut(imei) { "t-" + UUID.randomUUID() }), "phoneNumber" to known?.let { users[it] }))
            }
            path == "ntyyap/agmbrv/protocol/config/getConfig.json" ->
                ok(pages.keys.map { mapOf("protocolType" to it, "protocolUrl" to "$base/protocol/$it.html") })
            path.startsWith("protocol/") -> pages[path.substringAfter('/').substringBefore('.').toIntOrNull()]?.let {
                return send(ex, 200, "<html><head><meta charset=\"utf-8\"><title>$it</title></head><body><h1>$it</h1><p>读图翻译$it（本机替身服务器提供）。</p></body></html>", "text/html; charset=utf-8")
            } ?: fail(404, "not found").also { status = 404 }
            path == "ntyyap/agmbrv/user/sendAuthSms.json" -> q["phoneNumber"].orEmpty().let { p ->
                if (!phone.matches(p)) fail(400, "手机号格式错误")
                else ok(null, "验证码已发送").also {
                    smsCodes[p] = "%06d".format(random.nextInt(1_000_000))
                    System.err.println("[StubServer] SMS to $p: ${smsCodes[p]}")
                }
            }
            path == "ntyyap/agmbrv/user/phoneLoginAccount.json" -> q["phoneNumber"].orEmpty().let { p ->
                if (smsCodes[p] == null || smsCodes[p] != q["code"]) fail(400, "验证码错误")
                else {
                    smsCodes.remove(p)
                    val token = "u-" + UUID.randomUUID()
                    users[token] = p
                    ok(mapOf("token" to token, "phoneNumber" to p, "userId" to p))
                }
            }
            path == "pet/byclass" -> petAuth ?: run {
                val page = maxOf(1, q["page"]?.toIntOrNull() ?: 1)
                val size = q["pagesize"]?.toIntOrNull() ?: 10
                val all = pets.indices.filter { pets[it][0] == (q["type"] ?: "1") }
                mapOf("status" to 0, "msg" to "ok", "result" to mapOf("page" to page, "pagesize" to size, "total" to all.size,
                    "list" to all.drop((page - 1) * size).take(size).map { pet(it, base) }))
            }
            path == "pet/query" -> petAuth ?: run {
                val name = q["name"].orEmpty()
                val found = pets.indices.filter { name.isNotEmpty() && name in pets[it][1] }.sortedBy { pets[it][1] != name }
                if (found.isEmpty()) mapOf("status" to 201, "msg" to "没有信息")
                else mapOf("status" to 0, "msg" to "ok", "result" to mapOf("page" to 1, "pagesize" to found.size, "total" to found.size, "list" to found.map { pet(it, base) }))
            }
            path.startsWith("pet/pic/") -> {
                val i = path.substringAfterLast('/').substringBefore('.').toInt()
                val img = BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB)
                for (x in 0 until 80) for (y in 0 until 80) img.setRGB(x, y, pets[i][1].hashCode() or 0x404040)
                return send(ex, 200, ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray(), "image/png")
            }
            path == "astro/fortune" -> form(String(body)).let { f ->
                val id = f["astroid"]?.toIntOrNull() ?: 0
                val date = runCatching { LocalDate.parse(f["date"] ?: LocalDate.now().toString()) }.getOrNull()
                if (id !in 1..12) mapOf("status" to 201, "msg" to "星座ID错误")
                else if (date == null) mapOf("status" to 202, "msg" to "日期格式错误") else fortune(id, date)
            }
            path == "oauth/2.0/token" ->
                if (q["client_id"] == KeyInfro.BAIDU_AK && q["client_secret"] == KeyInfro.BAIDU_SK) {
                    val token = "24." + UUID.randomUUID()
                    accessTokens += token
                    // Baidu's token endpoint requires grant_type=client_credentials and also
                    // returns fields such as refresh_token and scope. This stub ignores grant_type
                    // and returns only the token and its lifetime.
                    mapOf("access_token" to token, "expires_in" to 2592000)
                } else mapOf("error" to "invalid_client", "error_description" to "unknown client id").also { status = 401 }
            path == "file/2.0/mt/pictrans/v1" || path == "rest/2.0/ocr/v1/general_basic" -> {
                // Both routes take the picture from a multipart file part, whereas Baidu's
                // general_basic OCR takes it base64-encoded in a form-urlencoded image field.
                val parts = multipart(type, body)
                val field = { n: String -> parts.firstOrNull { it.first == n }?.third?.let { String(it) } }
                val image = parts.firstOrNull { it.second != null }?.third
                // Only picture translation checks access_token here, whereas Baidu's OCR endpoint
                // also refuses requests without a valid token.
                if (path.startsWith("file") && q["access_token"] !in accessTokens) fail(110, "Access token invalid or no longer valid")
                else if (image == null) fail(400, "缺少图片")
                else if (path.startsWith("rest")) runCatching { ocr(image, field("language_type")) }
                    .fold({ lines -> ok(lines.map { mapOf("words" to it) }) }, { fail(500, "识别失败：图片无法读取") })
                else ocr(image, field("from")).let { lines ->
                    ok(mapOf("from" to field("from"), "to" to field("to"), "sumSrc" to lines.joinToString("\n"), "sumDst" to lines.joinToString("\n"),
                        "content" to lines.map { mapOf("src" to it, "dst" to it) }), "未接入机器翻译服务，译文照录原文")
                }
            }
            else -> fail(404, "not found").also { status = 404 }
        }
        send(ex, status, gson.toJson(reply))
    }
}
