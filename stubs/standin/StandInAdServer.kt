// Stand-in for the ad server (the real ad service is not rebuilt): a small in-process HTTP server on 127.0.0.1, on the
// JDK's com.sun.net.httpserver, that answers the actions the SDK sends (POST /v1/<action>), serves the ad's files and
// records every request, so that runs and tests can point BraviriaConfig.apiHost at it.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class StandInAdServer : AutoCloseable {

    /** One request as it arrived: the action (or "file:<name>", "loss"), its parsed body and query. */
    class Received(val action: String, val body: JSONObject, val query: String?)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val received = CopyOnWriteArrayList<Received>()
    private val statusOverrides = ConcurrentHashMap<String, Int>()
    private val bids = AtomicInteger()

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** What `config` answers with. */
    @Volatile
    var remoteConfig: JSONObject = JSONObject()

    /** Whether `ad` has an ad to show; false answers with show=false (no fill). */
    @Volatile
    var fill: Boolean = true

    /** The idBid of the next `ad` answer, when set; otherwise each answer gets a new one. */
    @Volatile
    var nextIdBid: String? = null

    /** The files the server serves under /files/, by name. */
    val files = ConcurrentHashMap<String, ByteArray>(
        mapOf(
            "index.html" to INDEX_HTML.toByteArray(),
            "video.mp4" to ByteArray(4096) { (it * 31 % 251).toByte() },
            "shared.js" to "window.braviriaShared = true;\n".toByteArray(),
        )
    )

    /** The ad's cache list, by file name. */
    @Volatile
    var adFiles: List<String> = listOf("index.html", "video.mp4")

    /** The prefetch answer's cache list, by file name. */
    @Volatile
    var prefetchFiles: List<String> = listOf("shared.js")

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): StandInAdServer = apply { server.start() }

    override fun close() = server.stop(0)

    /** Answers [action] (an API action, "file:<name>" or "loss") with [status] until [clearStatus]. */
    fun respondWith(action: String, status: Int) {
        statusOverrides[action] = status
    }

    fun clearStatus(action: String) {
        statusOverrides.remove(action)
    }

    fun received(): List<Received> = received.toList()

    fun received(action: String): List<Received> = received.filter { it.action == action }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery
        val bodyText = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val action = when {
            path.startsWith("/v1/") -> path.removePrefix("/v1/")
            path.startsWith("/files/") -> "file:" + path.removePrefix("/files/")
            path == "/loss" -> "loss"
            else -> path
        }
        received += Received(action, parseBody(bodyText, exchange.requestHeaders.getFirst("Content-Type")), query)

        statusOverrides[action]?.let { status ->
            return send(exchange, status, JSONObject().put("error", "status $status").toString().toByteArray())
        }
        when {
            action.startsWith("file:") -> {
                val file = files[action.removePrefix("file:")]
                if (file == null) send(exchange, 404, ByteArray(0)) else send(exchange, 200, file, contentType(action))
            }
            action == "loss" -> send(exchange, 200, ByteArray(0))
            path.startsWith("/v1/") && exchange.requestMethod == "POST" -> {
                val answer = when (action) {
                    "config" -> remoteConfig
                    "ad" -> if (fill) adAnswer() else JSONObject().put("show", false)
                    "prefetch" -> JSONObject().put("cache", cacheList(prefetchFiles))
                    else -> JSONObject()
                }
                send(exchange, 200, answer.toString().toByteArray(), "application/json; charset=utf-8")
            }
            else -> send(exchange, 404, ByteArray(0))
        }
    }

    private fun adAnswer(): JSONObject {
        val idBid = nextIdBid?.also { nextIdBid = null } ?: "bid-${bids.incrementAndGet()}-${UUID.randomUUID()}"
        return JSONObject()
            .put("show", true)
            .put("idBid", idBid)
            .put("enableOMSdk", false)
            .put("viewShowStatusBar", false)
            .put("serverPayload", JSONObject().put("idBid", idBid))
            .put("cache", cacheList(adFiles))
            .put("lossUrl", JSONArray().put(
                JSONObject().put("uri", "$baseUrl/loss?idBid=$idBid").put("acceptOnly2xx", true).put("maxRetries", 1)
            ))
    }

    private fun cacheList(names: List<String>) = JSONArray().apply {
        names.forEach { put(JSONObject().put("name", it).put("uri", "$baseUrl/files/$it").put("isCacheable", true)) }
    }

    private fun parseBody(text: String, contentType: String?): JSONObject = when {
        text.isBlank() -> JSONObject()
        contentType?.startsWith("application/x-www-form-urlencoded") == true -> JSONObject().apply {
            text.split('&').filter { it.isNotEmpty() }.forEach {
                val (key, value) = (it.split('=', limit = 2) + "").take(2).map { part -> URLDecoder.decode(part, "UTF-8") }
                put(key, value)
            }
        }
        else -> runCatching { JSONObject(text) }.getOrElse { JSONObject().put("raw", text) }
    }

    private fun contentType(action: String) = when {
        action.endsWith(".html") -> "text/html; charset=utf-8"
        action.endsWith(".js") -> "application/javascript"
        action.endsWith(".mp4") -> "video/mp4"
        else -> "application/octet-stream"
    }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, contentType: String? = null) {
        contentType?.let { exchange.responseHeaders.add("Content-Type", it) }
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
    }

    companion object {
        /** The ad page: reads the environment, reports an event, plays its video and closes the ad. */
        val INDEX_HTML = """
            <!DOCTYPE html>
            <html><head><meta name="viewport" content="width=device-width, initial-scale=1"></head>
            <body style="margin:0;background:#202020;color:#ffffff">
            <p id="status">ad</p>
            <script>
              window.APTAd = { onEvent: function (e) { document.getElementById('status').textContent = JSON.stringify(e); } };
              window.APTEnv = { onEvent: function (e) {} };
              window.AptEvent = { onEvent: function (e) {} };
              window.APTVideo = { onEvent: function (e) {} };
              var bid = APTAdAndroid.getIdBid();
              var orientation = APTEnvAndroid.getOrientation();
              APTEventAndroid.triggerEvent('page_shown', JSON.stringify({ idBid: bid, orientation: orientation }),
                Date.now(), null);
              APTVideoAndroid.load('video.mp4');
              APTVideoAndroid.play();
              setTimeout(function () { APTAdAndroid.closeAd(); }, 5000);
            </script>
            </body></html>
        """.trimIndent()
    }
}
