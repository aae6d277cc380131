// Stand-in for the app's backend server: small JSON helpers (Gson trees) that the stand-in's endpoints use to read
// requests and build answers under the app's Gson names.
package com.norvora.stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

internal val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

/** Kotlin value (String, Number, Boolean, Map, Iterable, JsonElement, null) to a Gson tree. */
fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Char -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject().also { o -> value.forEach { (k, v) -> o.add(k.toString(), json(v)) } }
    is Iterable<*> -> JsonArray().also { a -> value.forEach { a.add(json(it)) } }
    is Array<*> -> JsonArray().also { a -> value.forEach { a.add(json(it)) } }
    else -> JsonPrimitive(value.toString())
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = json(mapOf(*pairs)) as JsonObject

fun arr(items: Iterable<Any?>): JsonArray = json(items) as JsonArray

fun parseJson(text: String): JsonElement = JsonParser.parseString(text)

private fun JsonObject.prim(name: String): JsonPrimitive? = get(name)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive

/** A text field; numbers and booleans come back as their text, absent or null as [default]. */
fun JsonObject.str(name: String, default: String = ""): String = prim(name)?.asString ?: default

fun JsonObject.long(name: String, default: Long = 0): Long {
    val p = prim(name) ?: return default
    return if (p.isNumber) p.asNumber.toLong() else p.asString.trim().toDoubleOrNull()?.toLong() ?: default
}

fun JsonObject.int(name: String, default: Int = 0): Int = long(name, default.toLong()).toInt()

fun JsonObject.double(name: String, default: Double = 0.0): Double {
    val p = prim(name) ?: return default
    return if (p.isNumber) p.asDouble else p.asString.trim().toDoubleOrNull() ?: default
}

/** true, 1, "1", "true", "yes" are true. */
fun JsonObject.bool(name: String, default: Boolean = false): Boolean {
    val p = prim(name) ?: return default
    return when {
        p.isBoolean -> p.asBoolean
        p.isNumber -> p.asInt != 0
        else -> p.asString.trim().lowercase() in setOf("1", "true", "yes")
    }
}

fun JsonObject.array(name: String): JsonArray = get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

fun JsonObject.objects(name: String): List<JsonObject> = array(name).objects()

fun JsonArray.objects(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }

fun JsonArray.strings(): List<String> = filter { it.isJsonPrimitive }.map { it.asString }

/** Page [page] (from 0) of [size] rows, and whether it is the last page. */
fun <T> List<T>.page(page: Int, size: Int): Pair<List<T>, Boolean> = drop(page * size).take(size) to ((page + 1) * size >= this.size)
