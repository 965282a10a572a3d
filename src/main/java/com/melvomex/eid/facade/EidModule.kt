/*
 * Holds process-wide settings and builds one Retrofit ApiService from them on first use. Callers
 * set context and config first, and ensureInitialized checks both. The lazy build makes Gson, then
 * an OkHttp client with the auth interceptor, then Retrofit, then the service proxy.
 */
package com.melvomex.eid.facade

import android.annotation.SuppressLint
import android.content.Context

import com.google.gson.Gson
import com.melvomex.eid.model.Config
import com.melvomex.eid.remote.ApiService
import com.melvomex.eid.remote.AuthTokenInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@SuppressLint("StaticFieldLeak")
object EidModule {
    var context: Context? = null
    var config: Config? = null
    var errorHandler: ((Exception) -> Unit)? = null

    val apiService: Lazy<ApiService> = lazy {
        val gson = createGson()
        // context must be set before apiService is first read, or the !! throws.
        val client = createHttpClient(AuthTokenInterceptor(context!!))
        val retrofit = createRetrofit(gson, client)
        createApiService(retrofit)
    }

    fun createGson() = Gson()

    fun createHttpClient(interceptor: AuthTokenInterceptor): OkHttpClient {
        // The same object runs on every request as an interceptor and, as the authenticator, is
        // called by OkHttp on a 401 response.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .authenticator(interceptor).addInterceptor(interceptor).build()
    }

    fun createRetrofit(gson: Gson, httpClient: OkHttpClient): Retrofit {
        // The base URL comes from common.Config, not the model Config held in config.
        return Retrofit.Builder().baseUrl(com.melvomex.eid.common.Config.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient).build()
    }

    // Validates the service interface, then builds its dynamic proxy
    fun createApiService(retrofit: Retrofit): ApiService {
        if (!ApiService::class.java.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        if (ApiService::class.java.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
        return retrofit.create(ApiService::class.java)
    }

    /**
     * Checks only that both fields are set and does not build apiService.
     */
    fun ensureInitialized() {
        if (config == null || context == null) {
            throw Exception("Eid Module is not initialize")
        }
    }
}
