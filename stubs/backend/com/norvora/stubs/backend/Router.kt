// Stand-in for the app's backend server: its routing. Routes are keyed by HTTP method + path (the paths of
// NorvoraAPI.kt, relative to the base URL; a query string in a registered path or a request is ignored for
// matching). A path segment written {name} matches any one segment and is read with Call.param(name).
package com.norvora.stubs.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Who may call a route. NONE and OPTIONAL: anyone (OPTIONAL marks answers that use the caller when its Bearer token is
 * valid: Call.session / user). USER: a valid Bearer access token, else 401, so the app refreshes it through updateToken.
 */
enum class Access { NONE, OPTIONAL, USER }

/** One area of endpoints (AccountApi, CarerApi, ...); Backend registers each group listed in Backend.groups. */
interface ApiGroup {
    fun register(router: Router, backend: Backend)
}

class Route(val method: String, val segments: List<String>, val access: Access, val handler: (Call) -> Reply)

class Router {
    private val routes = mutableListOf<Route>()

    fun get(path: String, access: Access = Access.NONE, handler: (Call) -> Reply) = add("GET", path, access, handler)
    fun post(path: String, access: Access = Access.NONE, handler: (Call) -> Reply) = add("POST", path, access, handler)
    fun delete(path: String, access: Access = Access.NONE, handler: (Call) -> Reply) = add("DELETE", path, access, handler)

    /** Several NorvoraAPI methods share one path: register it once and tell the bodies apart in the handler. */
    fun add(method: String, path: String, access: Access, handler: (Call) -> Reply) {
        val route = Route(method.uppercase(), segments(path), access, handler)
        require(routes.none { it.method == route.method && it.segments == route.segments }) {
            "route registered twice: $method $path"
        }
        routes += route
    }

    /** The route for a request and its {name} segments, or null. */
    fun find(method: String, path: String): Pair<Route, Map<String, String>>? {
        val parts = segments(path)
        for (route in routes) {
            if (route.method != method.uppercase() || route.segments.size != parts.size) continue
            val params = mutableMapOf<String, String>()
            val match = route.segments.indices.all { i ->
                val s = route.segments[i]
                if (s.startsWith("{") && s.endsWith("}")) {
                    params[s.substring(1, s.length - 1)] = parts[i]; true
                } else s == parts[i]
            }
            if (match) return route to params
        }
        return null
    }

    companion object {
        fun segments(path: String): List<String> =
            path.substringBefore('?').trim().split('/').filter { it.isNotEmpty() }
    }
}

/** One request as a handler sees it. */
class Call(
    val backend: Backend,
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val pathParams: Map<String, String>,
    private val headers: Map<String, String>,
    val rawBody: ByteArray,
) {
    val state: State get() = backend.state

    /** The JSON body as an object; empty when the body is empty or not a JSON object (e.g. multipart). */
    val body: JsonObject by lazy {
        runCatching { parseJson(String(rawBody, Charsets.UTF_8)).asJsonObject }.getOrElse { JsonObject() }
    }

    /** The session of a valid Bearer access token (set before the handler runs), else null. */
    var session: Session? = null
        internal set

    /** The signed-in user's id, 0 when there is none. */
    val userId: Int get() = session?.userId ?: 0

    /** The signed-in user's record in State, or null. */
    val user: JsonObject? get() = session?.let { state.user(it.userId) }

    /** A request header, case-insensitive (app-type, device-type, app-version, device-id, ...). */
    fun header(name: String): String? = headers[name.lowercase()]

    val bearerToken: String?
        get() = header("Authorization")?.trim()?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
            ?.substring(7)?.trim()?.takeIf { it.isNotEmpty() && it != "null" }

    val deviceId: String get() = header("device-id") ?: ""

    fun param(name: String): String? = pathParams[name] ?: query[name]

    /** A field from the JSON body, else the query string, else a {name} path segment. */
    fun string(name: String, default: String = ""): String =
        if (body.has(name)) body.str(name, default) else param(name) ?: default

    fun int(name: String, default: Int = 0): Int =
        if (body.has(name)) body.int(name, default) else param(name)?.trim()?.toIntOrNull() ?: default

    fun bool(name: String, default: Boolean = false): Boolean =
        if (body.has(name)) body.bool(name, default) else param(name)?.let { it == "1" || it.equals("true", true) } ?: default
}

/** An answer: HTTP code + JSON body. The helpers build the app's status / message / data envelope (BaseResponse). */
class Reply(
    val httpCode: Int,
    val body: JsonElement,
    val bytes: ByteArray? = null,
    val contentType: String = "application/json; charset=utf-8",
) {
    companion object {
        /** A file (e.g. a generated PDF invoice), sent as it is instead of the JSON body. */
        fun file(bytes: ByteArray, contentType: String): Reply = Reply(200, JsonObject(), bytes, contentType)

        /** status true, status_code 200, the given data. */
        fun ok(data: Any?, message: String = "", isLastRow: Boolean = false): Reply =
            Reply(200, envelope(true, 200, message, isLastRow, json(data)))

        /** The CommonMessageResponse shape: data.message carries the text. */
        fun message(message: String): Reply = ok(obj("message" to message), message)

        /** status false (HTTP 200): the app shows data.message. [data] fields are added next to message. */
        fun fail(message: String, statusCode: Int = 400, data: JsonObject = JsonObject()): Reply {
            data.addProperty("message", message)
            return Reply(200, envelope(false, statusCode, message, false, data))
        }

        /** A non-2xx answer (Retrofit throws HttpException for it), with the same envelope. */
        fun error(httpCode: Int, message: String): Reply =
            Reply(httpCode, envelope(false, httpCode, message, false, obj("message" to message)))

        private fun envelope(status: Boolean, code: Int, message: String, isLastRow: Boolean, data: JsonElement) =
            obj("status" to status, "status_code" to code, "message" to message, "is_last_row" to isLastRow, "data" to data)
    }
}
