/*
 * Each SecureEncryption pairs a derived AES key with an IV. getDefault derives and caches the key,
 * and the two methods build a fresh Cipher for each call and turn any failure, such as bad Base64
 * or a wrong key, into null.
 */
package com.norvora.base.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC encryption of short texts (the stored tokens) with a key derived from a pass phrase and
 * salt by PBKDF2 (Constants.ENCRYPTION_TYPE). Output is Base64 text.
 */
class SecureEncryption private constructor(private val key: SecretKeySpec, private val iv: ByteArray) {

    fun encryptOrNull(plain: String): String? = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        // NO_WRAP keeps the output on one line, and decryptOrNull decodes with the same flag.
        Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }

    fun decryptOrNull(encrypted: String): String? = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
        String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        /**
         * Cache of derived keys shared by all instances, so PBKDF2 runs once per pass phrase and
         * salt; it is guarded by the synchronized block below.
         */
        private val keys = HashMap<String, SecretKeySpec>()

        fun getDefault(key: String, salt: String, iv: ByteArray): SecureEncryption? = try {
            val secret = synchronized(keys) {
                // The NUL separator keeps apart pairs that would join to the same text, such as
                // key ab with salt c and key a with salt bc.
                keys.getOrPut("$key\u0000$salt") {
                    // 1000 iterations produce 256 bits, which the key spec uses as an AES-256 key.
                    val spec = PBEKeySpec(key.toCharArray(), salt.toByteArray(Charsets.UTF_8), 1000, 256)
                    val bytes = SecretKeyFactory.getInstance(Constants.ENCRYPTION_TYPE).generateSecret(spec).encoded
                    SecretKeySpec(bytes, "AES")
                }
            }
            SecureEncryption(secret, iv)
        } catch (e: Exception) {
            null
        }
    }
}
