/*
 * Typed wrapper over one private SharedPreferences file named after the package.
 */
package com.norvora.base.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's key-value store: one SharedPreferences file, opened once by NorvoraApp. */
object SharedPref {
    /**
     * init must run before any read or write, or this lateinit field throws.
     */
    private lateinit var mSharedPref: SharedPreferences

    fun init(context: Context) {
        mSharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    /**
     * getString can return null for a stored null, so the default covers that case too.
     */
    fun read(key: String, defValue: String): String = mSharedPref.getString(key, defValue) ?: defValue

    fun read(key: String, defValue: Boolean): Boolean = mSharedPref.getBoolean(key, defValue)

    fun read(key: String, defValue: Int): Int = mSharedPref.getInt(key, defValue)

    fun read(key: String, defValue: Long): Long = mSharedPref.getLong(key, defValue)

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after
     * sees the new value.
     */
    fun write(key: String, value: String) = mSharedPref.edit().putString(key, value).apply()

    fun write(key: String, value: Boolean) = mSharedPref.edit().putBoolean(key, value).apply()

    fun write(key: String, value: Int) = mSharedPref.edit().putInt(key, value).apply()

    fun write(key: String, value: Long) = mSharedPref.edit().putLong(key, value).apply()
}
