/*
 * Retries calls that come back unauthorized by trading the stored refresh token for new tokens.
 * intercept first sends the request unchanged. Only when the user is flagged as logged in and the
 * reply is 401 or 403 does it decrypt the refresh token and call updateToken synchronously. It
 * then saves the returned tokens and user fields in SharedPref and resends the request with the
 * new bearer token. Unexpected status codes on that path are written to the local error log
 * through insertErrorLogInDB and bodyToString.
 */
package com.norvora.base.networking

import android.os.SystemClock
import com.norvora.base.Events.UnauthorizedEvent
import com.norvora.base.networking.requests.RequestTokenRequest
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SecureEncryption
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.insertErrorLogReportToDB
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.greenrobot.eventbus.EventBus

class AuthorizationInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var response = chain.proceed(chain.request())
        // Records whether the response held in response has been closed without a replacement yet;
        // the catch at the end uses it to decide whether an exception may be swallowed.
        var responseClosed = false

        val mainRequest = chain.request()
        // The refresh call goes through the shared client from WebClient, so it also passes
        // through the header interceptor and this interceptor.
        val mWebserviceClient = WebClient.create()
        val encryption = SecureEncryption.getDefault("NorvoraAndroidNative", "Salt", ByteArray(16))
        val isLoggedIn = SharedPref.read("isUserLogin", false)
        if (isLoggedIn && (response.code == 401 || response.code == 403)) {
            // If no key can be built or the stored refresh token does not decrypt, the
            // unauthorized response is returned unchanged.
            val mRefreshToken = encryption?.decryptOrNull(SharedPref.read("refreshtoken", "")) ?: return response
            val refreshTokenReq = RequestTokenRequest()
            refreshTokenReq.refreshToken = mRefreshToken

            try {
                val res = mWebserviceClient.updateToken(refreshTokenReq).execute()
                if (res.isSuccessful) {
                    val refreshTokenRes = res.body()
                    // The refresh endpoint reports rejection through the body status code rather
                    // than the HTTP code; in that case nothing is retried and the caller gets the
                    // original 401 or 403.
                    if (refreshTokenRes?.statusCode == 407) {
                        EventBus.getDefault().post(UnauthorizedEvent.instance())
                        SystemClock.elapsedRealtime()
                    }else if(refreshTokenRes?.statusCode == 403){
                        EventBus.getDefault().post(UnauthorizedEvent.instance())
                        SystemClock.elapsedRealtime()
                    } else if (refreshTokenRes != null && refreshTokenRes.status) {
                        try {
                            // A null token or failed encryption makes !! throw here; the catch
                            // below prints it and the finally block still runs.
                            SharedPref.write(
                                "accesstoken",
                                refreshTokenRes.data?.accessToken?.let { encryption?.encryptOrNull(it) }!!
                            )
                            SharedPref.write(
                                "refreshtoken",
                                refreshTokenRes.data?.refreshToken?.let { encryption?.encryptOrNull(it) }!!
                            )
                            refreshTokenRes.data?.userName?.let {
                                SharedPref.write(
                                    "userName",
                                    it
                                )
                            }
                            refreshTokenRes.data?.userId?.let {
                                SharedPref.write("useridkey", it.toInt())
                            }
                            refreshTokenRes.data?.tokenType?.let {
                                SharedPref.write(
                                    "tokentype",
                                    it
                                )
                            }
                            refreshTokenRes.data?.expiresIn?.let {
                                SharedPref.write(
                                    "tokenexpiretime",
                                    it
                                )
                            }
                            SharedPref.write(
                                "userEmail",
                                refreshTokenRes.data?.userName ?: ""
                            )
                            SharedPref.write("isLogin", true)
                            SharedPref.write("isUserLogin", true)
                            Constants.IS_LOGGED_IN = true
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        } finally {
                            // Retry the original request with the refreshed access token
                            val newRequest = mainRequest.newBuilder().header("Content-Type", "application/json")
                                .removeHeader("Authorization")
                                .header(
                                    "Authorization",
                                    "Bearer " + refreshTokenRes.data?.accessToken!!
                                )
                                .header("Accept", "*/*")
                                .method(mainRequest.method, mainRequest.body).apply {
                                    // The old response is closed while the builder is set up,
                                    // before the retry is sent; from here until the retry returns,
                                    // there is no open response to hand back.
                                    response.close()
                                    responseClosed = true
                                }.build()
                            // The retried response replaces the original and is what the caller
                            // receives, whatever its status.
                            response = chain.proceed(newRequest)
                            responseClosed = false
                        }
                    }
                }
                // Only responses reaching this point after a refresh attempt are logged; a retry
                // returning 500 is recorded, while an unsuccessful refresh leaves the original 401
                // or 403, which is skipped.
                if (response.code != 200 && response.code != 401 && response.code != 403 && response.code != 407) {
                    insertErrorLogInDB(mainRequest, response)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Errors raised before the old response was closed are swallowed and the original
                // response is returned; errors after closing are rethrown because no usable
                // response remains.
                if (responseClosed) throw e
            }

        }

        return response
    }

    @Throws(IOException::class, InterruptedException::class)
    private fun insertErrorLogInDB(mainRequest: Request, mainResponse: Response?) {
        val requestParam = if (mainRequest.method != "GET") {
            bodyToString(mainRequest.body)
        } else {
            ""
        }
        val responseBody = if (mainResponse != null) {
            // peekBody copies the body without consuming it, so the caller can still read the
            // response after it is logged.
            mainResponse.peekBody(java.lang.Long.MAX_VALUE).string()
        } else {
            ""
        }
        // Calls to the error-log report endpoint are skipped, so a failed upload of an error log
        // does not create another entry.
        if (!mainRequest.url.toString().contains("carerReportErrorLog", ignoreCase = true)) {
            val carerId = SharedPref.read("useridkey", 0)
            // Without a response the entry falls back to status 500; the user id falls back to 0
            // when none has been stored.
            val statusCode = mainResponse?.code ?: 500
            val requestType = mainRequest.method ?: "POST"
            val requestedUrl = mainRequest.url.toString() ?: ""
            insertErrorLogReportToDB(carerId, statusCode, requestType, requestParam, responseBody, requestedUrl)
        }
    }


    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            // Writing the body into an okio Buffer serializes it as it would be sent; a null body
            // gives an empty string.
            if (request != null) request.writeTo(buffer) else return ""
            buffer.readUtf8()
        } catch (e: IOException) {
            // On a write failure the stack trace text is recorded in place of the request
            // parameters.
            return e.stackTraceToString()
        }
    }

}
