// Stand-in for the app's backend server: its data, kept in memory. It starts as a copy of stubs/backend/seed.json
// (named lists of JSON records: users, carers, addresses, config, ...); endpoints read and change it, and any list
// they name that the seed lacks starts empty. Backend runs every handler under the State's lock.
package com.norvora.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File

class State(private val seed: JsonObject) {

    var db: JsonObject = seed.deepCopy()
        private set
    private val ids = mutableMapOf<String, Int>()

    /** Back to the seed. */
    fun reset() {
        db = seed.deepCopy()
        ids.clear()
    }

    /** A named list of records; created empty when absent. */
    fun list(name: String): JsonArray {
        if (!db.has(name) || !db.get(name).isJsonArray) db.add(name, JsonArray())
        return db.getAsJsonArray(name)
    }

    /** A named object (e.g. "config"); created empty when absent. */
    fun section(name: String): JsonObject {
        if (!db.has(name) || !db.get(name).isJsonObject) db.add(name, JsonObject())
        return db.getAsJsonObject(name)
    }

    /** Records of [list] whose [key] equals [value] (compared as text). */
    fun where(list: String, key: String, value: Any): List<JsonObject> =
        list(list).objects().filter { it.str(key) == value.toString() }

    fun first(list: String, key: String, value: Any): JsonObject? = where(list, key, value).firstOrNull()

    /** A new id for [list]: one above the highest [key] held in it or handed out before. */
    fun nextId(list: String, key: String = "id"): Int {
        val top = maxOf(list(list).objects().maxOfOrNull { it.int(key) } ?: 0, ids[list] ?: 0)
        ids[list] = top + 1
        return top + 1
    }

    val now: Long get() = System.currentTimeMillis()

    // Accounts ("users": clients and carers, keyed by user_id)

    fun user(id: Int): JsonObject? = if (id == 0) null else first("users", "user_id", id)

    /** The account an email, user name or mobile number (any UK form: 07..., +447..., 447...) names. */
    fun userByLogin(identifier: String): JsonObject? {
        val id = identifier.trim()
        if (id.isEmpty()) return null
        val users = list("users").objects()
        users.firstOrNull { it.str("email").equals(id, true) || it.str("username").equals(id, true) }?.let { return it }
        val mobile = normaliseMobile(id)
        if (mobile.length < 7 || id.any { it.isLetter() || it == '@' }) return null
        return users.firstOrNull { normaliseMobile(it.str("mobile")) == mobile }
    }

    companion object {
        /** Digits only, without the UK country code or trunk 0: "+44 7700 900123" and "07700900123" give "7700900123". */
        fun normaliseMobile(text: String): String {
            var d = text.filter { it.isDigit() }
            if (d.startsWith("44") && d.length > 10) d = d.substring(2)
            return d.trimStart('0')
        }

        /**
         * seed.json: from the test class path (build-tools/app/pom.xml copies stubs/backend/seed.json next to these
         * classes), else from stubs/backend/seed.json under the system property norvora.root or the working directory.
         */
        fun loadSeed(): JsonObject {
            val text = State::class.java.getResource("seed.json")?.readText()
                ?: listOfNotNull(System.getProperty("norvora.root"), System.getProperty("user.dir"))
                    .map { File(it, "stubs/backend/seed.json") }.firstOrNull { it.isFile }?.readText()
                ?: error("stubs/backend/seed.json not found: set -Dnorvora.root=<project root>")
            return parseJson(text).asJsonObject
        }
    }
}
