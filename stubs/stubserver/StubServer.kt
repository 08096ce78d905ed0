// Stand-in for the app's backend (the endpoints of http/ApiService.kt and the H5 pages the app
// opens): a small HTTP server on the JDK's HttpServer, with its state in memory, seeded from
// seed.json, and every answer computed from that state and the request. This file holds the
// plumbing: routing, the {code,success,msg,data} envelope, the Blade-Auth token check, multipart
// parsing, the plain H5 pages, and what tests read or change on the server.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** A business failure: HTTP 200 with {"code":400,"success":false,"msg":message}. */
class Fail(msg: String) : Exception(msg)

fun fail(msg: String): Nothing = throw Fail(msg)

/** A reply sent as it is, not wrapped in the envelope. */
class Raw(val status: Int, val type: String, val bytes: ByteArray)

class Part(val name: String, val filename: String?, val type: String, val bytes: ByteArray)

/** One request: query parameters, JSON body fields, and the account of its token (null if none). */
class Req(val query: Map<String, String>, val headers: Headers, val body: ByteArray, val me: Account?) {
    val json: JsonObject by lazy {
        val text = String(body, Charsets.UTF_8).trim()
        if (text.startsWith("{")) JsonParser.parseString(text).asJsonObject else JsonObject()
    }
    val user: Account get() = me!!

    fun q(key: String) = query[key] ?: ""

    /** The body's value of [key], as text; "" when it has none. */
    fun s(key: String): String {
        val e = json.get(key)
        return if (e == null || e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
    }

    fun i(key: String) = s(key).toIntOrNull()
    fun strings(key: String): List<String> =
        json.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
}

class StubServer(private val port: Int = 0) {
    private class Route(val auth: Boolean, val fn: (Req) -> Any?)

    private val routes = HashMap<String, Route>()
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null
    val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /** e.g. "http://127.0.0.1:41234"; set by start(). */
    lateinit var url: String
        private set

    /** Everything the server holds; lock on it when reading it from a test while calls run. */
    lateinit var state: State
        private set

    init {
        accountRoutes()
        houseRoutes()
        serviceRoutes()
        communityRoutes()
    }

    internal fun get(path: String, auth: Boolean = true, fn: (Req) -> Any?) { routes["GET $path"] = Route(auth, fn) }
    internal fun post(path: String, auth: Boolean = true, fn: (Req) -> Any?) { routes["POST $path"] = Route(auth, fn) }
    internal fun put(path: String, auth: Boolean = true, fn: (Req) -> Any?) { routes["PUT $path"] = Route(auth, fn) }

    fun start(): StubServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        url = "http://127.0.0.1:${server.address.port}"
        state = State.load(url, gson)
        server.createContext("/") { handle(it) }
        pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stubserver").apply { isDaemon = true } }
        server.executor = pool
        server.start()
        http = server
        log("listening on $url")
        return this
    }

    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
    }

    // ---- for tests ----

    /** The last SMS code sent to the phone and not yet used. */
    fun lastCode(phone: String): String? = synchronized(state) { state.codes[phone] }

    /** Device tokens registered and not cancelled. */
    fun deviceTokens(): List<String> = synchronized(state) { state.devices.keys.toList() }

    /** Makes every token issued to the phone's account stale; returns how many there were. */
    fun expireTokens(phone: String): Int = synchronized(state) {
        val stale = state.tokens.filterValues { it.phone == phone }.keys
        stale.forEach { state.tokens.remove(it) }
        stale.size
    }

    /** Adds an unread message for the account (phone or user id); type 0-4, type2 e.g. 31/32/41/42. */
    fun addMessage(account: String, type: Int, title: String, content: String, type2: Int = 0, messageId: String = ""): Notice =
        synchronized(state) { state.addNotice(account, type, title, content, type2, messageId) }

    fun messages(account: String): List<Notice> =
        synchronized(state) { state.notices.filter { it.account == state.accountKey(account) } }

    // ---- plumbing ----

    private fun handle(ex: HttpExchange) {
        val reply = try {
            answer(ex, ex.requestBody.readBytes())
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, 500, "服务器错误：${e.message}")
        }
        log("${ex.requestMethod} ${ex.requestURI.path} -> ${reply.status}")
        ex.responseHeaders.set("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }

    private fun answer(ex: HttpExchange, body: ByteArray): Raw {
        val method = ex.requestMethod
        val path = ex.requestURI.path
        val query = query(ex.requestURI.rawQuery)
        val route = routes["$method $path"] ?: return when {
            method == "GET" && path.startsWith("/upload/") ->
                synchronized(state) { state.uploads[path.removePrefix("/")] }?.let { Raw(200, it.contentType, it.bytes) }
                    ?: json(404, 404, "文件不存在")
            method == "GET" && path.startsWith("/img/") -> Raw(200, "image/png", png(path))
            method == "GET" && !path.startsWith("/wy-") && !path.startsWith("/blade-") -> {
                val title = synchronized(state) { state.pageTitle(path, query) }
                Raw(200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title>" +
                        "</head><body><h1>$title</h1><p>$path</p></body></html>").toByteArray())
            }
            else -> json(404, 404, "接口不存在")
        }
        return try {
            synchronized(state) {
                val me = state.accountOf(ex.requestHeaders.getFirst("Blade-Auth"))
                if (route.auth && me == null) json(401, 401, "请求未授权")
                else when (val data = route.fn(Req(query, ex.requestHeaders, body, me))) {
                    is Raw -> data
                    else -> json(200, 200, "操作成功", data)
                }
            }
        } catch (e: Fail) {
            json(200, 400, e.message ?: "操作失败")
        }
    }

    private fun json(status: Int, code: Int, msg: String, data: Any? = null) = Raw(status, "application/json;charset=UTF-8",
        gson.toJson(linkedMapOf("code" to code, "success" to (code == 200), "msg" to msg, "data" to data)).toByteArray())

    private fun query(raw: String?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val kv = it.split('=', limit = 2)
            map.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8"))
        }
        return map
    }

    /** A solid square whose colour follows the image's name, for the seed's pictures. */
    private fun png(path: String): ByteArray {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.getHSBColor((path.hashCode() and 0xffff) / 65535f, 0.5f, 0.85f)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}

/** Splits a multipart/form-data body into its parts. */
fun multipart(contentType: String, body: ByteArray): List<Part> {
    val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim('"', ' ')
    if (boundary.isEmpty()) return emptyList()
    val latin = Charsets.ISO_8859_1
    return String(body, latin).split("--$boundary").mapNotNull { chunk ->
        val end = chunk.indexOf("\r\n\r\n")
        if (end < 0) return@mapNotNull null
        val head = String(chunk.substring(0, end).toByteArray(latin), Charsets.UTF_8).lines()
        val disposition = head.find { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
        fun attr(key: String) = Regex("(?:^|[;\\s])$key=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        val type = head.find { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim() ?: "application/octet-stream"
        Part(attr("name") ?: "", attr("filename"), type, chunk.substring(end + 4).removeSuffix("\r\n").toByteArray(latin))
    }
}

fun log(msg: String) = println("[stubserver] $msg")

/** Runs the server on its own: port from args[0], 8080 by default. */
fun main(args: Array<String>) {
    val server = StubServer(args.getOrNull(0)?.toInt() ?: 8080).start()
    println(server.url)
    Thread.currentThread().join()
}
