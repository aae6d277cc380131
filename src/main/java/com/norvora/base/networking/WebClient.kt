/*
 * Builds the single Retrofit NorvoraAPI instance on top of an OkHttp client with logging, header
 * and token-refresh interceptors. create returns a lazily built shared instance, so initClient
 * runs once per process and its choice of base URL stays fixed from then on. Every request gets
 * its headers from HeaderInterceptor first. It then passes AuthorizationInterceptor, and only
 * after that the Stetho and logging network interceptors.
 */
package com.norvora.base.networking

import android.content.pm.ApplicationInfo
import android.util.Log
import com.norvora.base.NorvoraApp
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SecureEncryption
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WebClient {

    private val interceptor: HttpLoggingInterceptor
    private lateinit var mRetrofit: Retrofit


    private val gson: Gson
        get() = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

    init {
        interceptor = HttpLoggingInterceptor()
        // When the application instance is missing the flags count as 0, so logging stays off.
        val isDebuggable = ((NorvoraApp.INSTANCE?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        interceptor.level = if (isDebuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // Replaces the bearer token's value in logged headers when body logging is on.
        interceptor.redactHeader("Authorization")
    }

    internal fun initClient(): NorvoraAPI {
        // Application interceptors run in the order added, so HeaderInterceptor sets the headers
        // that AuthorizationInterceptor then sends and may resend; network interceptors see every
        // actual call, including retries.
        val client = OkHttpClient.Builder()
            .addNetworkInterceptor(StethoInterceptor())
            .addNetworkInterceptor(interceptor)
            .addInterceptor(HeaderInterceptor.create())
            .cookieJar(CookieJar.NO_COOKIES)
            .connectTimeout(LONG_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(LONG_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(LONG_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .addInterceptor(AuthorizationInterceptor())
            .build()

        // The stored flag falls back to Constants.isCarerApp and picks the carer base URL; because
        // S_CLIENT is lazy, changing the flag later does not switch the URL.
        if(SharedPref.read("isFromCarerApp", Constants.isCarerApp)) {
            mRetrofit = Retrofit.Builder()
                .baseUrl(Constants.BASE_URL_CARER)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            Log.e("BaseURL", Constants.BASE_URL_CARER)
        } else {
            mRetrofit = Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            Log.e("BaseURL", Constants.BASE_URL)
        }
        return mRetrofit.create(NorvoraAPI::class.java)

    }

    private class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // The access token is read and decrypted again on every request, so a token saved by a
            // refresh is picked up by the next call.
            val encryption = SecureEncryption.getDefault("NorvoraAndroidNative", "Salt", ByteArray(16))
            val mAccesstoken =  encryption?.decryptOrNull(SharedPref.read("accesstoken", ""))
            val isFromCarerApp = SharedPref.read("isFromCarerApp", Constants.isCarerApp)
            val originalRequest = chain.request()
            // Non-carer requests always get the JSON content type and the bearer header; carer
            // requests start from the request as it is.
            var requestBuilder =
                if (isFromCarerApp) originalRequest.newBuilder() else originalRequest.newBuilder().header(
                    "Content-Type",
                    "application/json"
                )
                    .header("Authorization", "Bearer " + mAccesstoken)
            if (isFromCarerApp) {
                // The carer app only attaches headers to non-GET requests
                if (!originalRequest.method.equals("GET", ignoreCase = true)) {
                    // header replaces any value of the same name already on the request, so these
                    // override what the caller set.
                    requestBuilder.header("Content-Type", "application/json")
                    requestBuilder.header("Authorization", "Bearer $mAccesstoken")
                    requestBuilder.header("Accept", "*/*")
                    requestBuilder.header("app-type", "2")
                    requestBuilder.header("device-type", "2")
                    requestBuilder.header("app-version", "10.1")
                    requestBuilder.header("device-id", Utils.getDeviceId(NorvoraApp.INSTANCE))
                    requestBuilder.header("User-Agent", "NorvoraCare")
                }
                return chain.proceed(requestBuilder.build())
            } else {
                // Non-carer requests carry app-type 1 on every method, including GET.
                requestBuilder.header("app-type", "1")
                requestBuilder.header("Accept", "*/*")
                requestBuilder.header("device-type", "2")
                requestBuilder.header("app-version", "9.2")
                requestBuilder.header("device-id", Utils.getDeviceId(NorvoraApp.INSTANCE))
                requestBuilder.header("User-Agent", "NorvoraCare")
                return chain.proceed(requestBuilder.build())

            }
        }

        companion object {

            fun create(): HeaderInterceptor {
                return HeaderInterceptor()
            }
        }
    }

    companion object {
        private const val LONG_TIMEOUT = 120
        /**
         * by lazy is synchronized by default, so concurrent first calls still build only one
         * WebClient and one API.
         */
        internal val S_WEB_CLIENT by lazy { WebClient() }
        private val S_CLIENT by lazy { S_WEB_CLIENT.initClient() }

        /**
         * Every call returns the same NorvoraAPI instance; the first call builds the client.
         */
        fun create(): NorvoraAPI {
            return S_CLIENT

        }
    }
}
