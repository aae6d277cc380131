// Stand-in for the app's backend server: its sign-in sessions (Bearer access tokens that expire, refresh tokens
// that renew them, log-out revoking them) and its one-time codes. The SMS gateway that would carry a code is not
// rebuilt: the code and the SMS text are kept here (Backend.lastOtp / lastSms) and printed on stdout.
package com.norvora.stubs.backend

import com.google.gson.JsonObject
import java.security.SecureRandom

class Session(
    val userId: Int,
    val deviceId: String,
    var accessToken: String,
    var accessExpiresAt: Long,
    var refreshToken: String,
    var refreshExpiresAt: Long,
)

class Otp(val userId: Int, val code: String, val sentTo: String, val sms: String, val expiresAt: Long)

class Auth(private val backend: Backend) {
    private val random = SecureRandom()
    private val sessions = mutableListOf<Session>()
    private val otps = mutableMapOf<Int, Otp>()

    fun reset() {
        sessions.clear()
        otps.clear()
    }

    private fun token(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun issue(session: Session) {
        val now = System.currentTimeMillis()
        session.accessToken = token()
        session.accessExpiresAt = now + backend.tokenLifetimeMillis
        session.refreshToken = token()
        session.refreshExpiresAt = now + backend.refreshTokenLifetimeMillis
    }

    fun signIn(userId: Int, deviceId: String): Session =
        Session(userId, deviceId, "", 0, "", 0).also { issue(it); sessions += it }

    /** The session of a live access token, or null (unknown, revoked or expired). */
    fun byAccessToken(token: String?): Session? {
        if (token.isNullOrEmpty()) return null
        return sessions.firstOrNull { it.accessToken == token && it.accessExpiresAt > System.currentTimeMillis() }
    }

    /** New tokens for a live refresh token (the old pair stops working), or null. */
    fun refresh(refreshToken: String): Session? {
        if (refreshToken.isEmpty()) return null
        val session = sessions.firstOrNull {
            it.refreshToken == refreshToken && it.refreshExpiresAt > System.currentTimeMillis()
        } ?: return null
        if (backend.state.user(session.userId) == null) return null
        issue(session)
        return session
    }

    fun revoke(session: Session) {
        sessions.remove(session)
    }

    fun revokeAll(userId: Int) {
        sessions.removeAll { it.userId == userId }
    }

    /** Lets every access token run out now (refresh tokens stay valid). */
    fun expireAccessTokens() {
        sessions.forEach { it.accessExpiresAt = 0 }
    }

    /** A fresh 6-digit code for [user], replacing the last; "sent" by SMS to its mobile. */
    fun sendOtp(user: JsonObject): Otp {
        val code = "%06d".format(random.nextInt(1_000_000))
        val to = user.str("mobile")
        val otp = Otp(user.int("user_id"), code, to, backend.smsText(code),
            System.currentTimeMillis() + backend.otpLifetimeMillis)
        otps[otp.userId] = otp
        println("[backend] SMS to $to: ${otp.sms.trimEnd()}")
        return otp
    }

    fun lastOtp(userId: Int): Otp? = otps[userId]

    /** True and the code is used up when [code] is the user's last code and has not expired. */
    fun useOtp(userId: Int, code: String): Boolean {
        val otp = otps[userId] ?: return false
        if (otp.code != code.trim() || otp.expiresAt <= System.currentTimeMillis()) return false
        otps.remove(userId)
        return true
    }
}
