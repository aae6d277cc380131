// Stand-in for the app's backend server (the one NorvoraAPI.kt calls under Constants.BASE_URL): a small local HTTP
// server (the JDK's com.sun.net.httpserver) answering JSON at the app's paths, from state kept in memory.
// Tests start it in-process (Backend.shared(), or Backend().start()); main() runs it standalone.
package com.norvora.stubs.backend

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Backend(seed: JsonObject = State.loadSeed()) {

    /** The endpoint groups, one per area of NorvoraAPI.kt. A new group adds its object here. */
    private val groups: List<ApiGroup> = listOf(
        AccountApi,
        DashboardApi,
        CarerApi,
        ChatApi,
        JobApi,
        ShiftApi,
        AgreementApi,
        ProfileApi,
        SystemApi,
    )

    val state = State(seed)
    val auth = Auth(this)
    val router = Router()

    /** Life of an access token; a test may shorten it (tokens issued afterwards use the new value). */
    @Volatile var tokenLifetimeMillis: Long = 60 * 60 * 1000L
    @Volatile var refreshTokenLifetimeMillis: Long = 14 * 24 * 60 * 60 * 1000L
    @Volatile var otpLifetimeMillis: Long = 10 * 60 * 1000L

    /** The SMS that would carry a code; its first line ends with the code. */
    @Volatile var smsText: (String) -> String = { code -> "Your Norvora verification code is: $code\n" }

    /** Print one line per request on stdout. */
    @Volatile var logRequests: Boolean = true

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        groups.forEach { it.register(router, this) }
    }

    val port: Int get() = server?.address?.port ?: error("backend stand-in not started")

    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Listens on 127.0.0.1:[port] (0: a free port). */
    @Synchronized
    fun start(port: Int = 0): Backend {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val ex = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        s.executor = ex
        s.createContext("/") { exchange -> handle(exchange) }
        s.start()
        server = s
        executor = ex
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Back to the seed: data, sessions and codes. */
    fun reset() = synchronized(state) {
        state.reset()
        auth.reset()
    }

    /** The last code sent to the account that [mobileOrEmail] names, as the SMS would carry it; null if none. */
    fun lastOtp(mobileOrEmail: String): String? = synchronized(state) {
        state.userByLogin(mobileOrEmail)?.let { auth.lastOtp(it.int("user_id"))?.code }
    }

    /** The text of that SMS. */
    fun lastSms(mobileOrEmail: String): String? = synchronized(state) {
        state.userByLogin(mobileOrEmail)?.let { auth.lastOtp(it.int("user_id"))?.sms }
    }

    /** Every access token runs out now, so the app's next call with one gets 401 and refreshes it. */
    fun expireAccessTokens() = synchronized(state) { auth.expireAccessTokens() }

    private val inFlight = java.util.concurrent.atomic.AtomicInteger()
    @Volatile private var lastAnswerAt = 0L

    /** Waits until no request has been in progress for [quietMillis] (at most [timeoutMillis]); true if so. */
    fun awaitQuiet(quietMillis: Long = 150, timeoutMillis: Long = 5_000, whileWaiting: () -> Unit = {}): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            whileWaiting()
            if (inFlight.get() == 0 && System.currentTimeMillis() - lastAnswerAt >= quietMillis) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun handle(exchange: HttpExchange) {
        inFlight.incrementAndGet()
        try { answer(exchange) } finally { lastAnswerAt = System.currentTimeMillis(); inFlight.decrementAndGet() }
    }

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            val uri = exchange.requestURI
            val path = uri.rawPath
            val query = parseQuery(uri.rawQuery)
            val headers = exchange.requestHeaders.entries.associate { (k, v) -> k.lowercase() to (v.firstOrNull() ?: "") }
            val bytes = exchange.requestBody.readBytes()
            synchronized(state) {
                val found = router.find(exchange.requestMethod, path)
                if (found == null) {
                    Reply.error(404, "No endpoint ${exchange.requestMethod} $path in the backend stand-in")
                } else {
                    val (route, params) = found
                    val call = Call(this, exchange.requestMethod.uppercase(), path, query, params, headers, bytes)
                    call.session = auth.byAccessToken(call.bearerToken)
                    if (route.access == Access.USER && call.session == null) {
                        Reply.error(401, "The access token is missing, expired or revoked")
                    } else {
                        route.handler(call)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Reply.error(500, "Backend stand-in error: $e")
        }
        val out = reply.bytes ?: gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        if (logRequests) println("[backend] ${exchange.requestMethod} ${exchange.requestURI} -> ${reply.httpCode}")
        exchange.responseHeaders.set("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.httpCode, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotBlank() }.associate {
            val k = it.substringBefore('=')
            val v = it.substringAfter('=', "")
            URLDecoder.decode(k, "UTF-8").trim() to URLDecoder.decode(v, "UTF-8").trim()
        }

    companion object {
        @Volatile private var sharedInstance: Backend? = null

        /** One running stand-in per JVM, started on first use; sets the system property norvora.base_url to its baseUrl. */
        @JvmStatic
        fun shared(): Backend = sharedInstance ?: synchronized(this) {
            sharedInstance ?: Backend().start().also {
                System.setProperty("norvora.base_url", it.baseUrl)
                sharedInstance = it
            }
        }
    }
}

/** Runs the stand-in until killed: `main [port]` (no port: a free one). Prints its base URL. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 0
    val backend = Backend().start(port)
    println("Backend stand-in listening at ${backend.baseUrl}")
    Thread.currentThread().join()
}
