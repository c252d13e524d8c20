/*
 * Builds Retrofit services for three base URLs, creating each Retrofit instance on first request
 * and caching it in a companion field. All three share one OkHttp client, made on first use with
 * 60-second connect and read timeouts and the logging interceptor, and all convert JSON with Gson.
 * The general and ad services point at the same host yet keep separate cached instances.
 */
package com.sm.allsmarttools.datalayers.retrofit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitProvider {

    companion object {

        // Logger discards every message
        private val loggingInterceptor = HttpLoggingInterceptor { }.setLevel(HttpLoggingInterceptor.Level.BODY)
        /**
         * Null until httpClient is first read, then reused by every Retrofit built here.
         */
        private var okHttpClient: OkHttpClient? = null
        private var retrofit: Retrofit? = null
        private var retrofitCurrency: Retrofit? = null
        private var adRetrofit: Retrofit? = null

        /**
         * Returns the cached instance if set; otherwise builds one and stores it through also, so
         * later calls skip the builder.
         */
        fun getRetrofit(): Retrofit {
            return retrofit ?: Retrofit.Builder()
                .baseUrl("https://ads.example/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .also { retrofit = it }
        }

        private val httpClient: OkHttpClient
            get() {
                if (okHttpClient == null) {
                    okHttpClient = OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(loggingInterceptor)
                        .build()
                }
                // Cannot be null here, since the branch above assigns it whenever it was null.
                return okHttpClient!!
            }

        private fun retrofitForCurrency(): Retrofit {
            // The !! never throws, because getProperty with a default returns that default when
            // the property is unset.
            return retrofitCurrency ?: Retrofit.Builder()
                .baseUrl(System.getProperty("currency.base.url", "https://firebasestorage.googleapis.com/")!!)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .also { retrofitCurrency = it }
        }

        /**
         * Same host as getRetrofit but its own cache field, so ad services use a separate Retrofit
         * over the shared client.
         */
        private fun getAdRetrofit(): Retrofit {
            return adRetrofit ?: Retrofit.Builder()
                .baseUrl("https://ads.example/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .also { adRetrofit = it }
        }


        /**
         * Only the Retrofit object is cached; create runs on every call.
         */
        fun <S> createService(serviceClass: Class<S>): S {
            return getRetrofit().create(serviceClass)
        }

        fun <S> createAdService(serviceClass: Class<S>): S {
            return getAdRetrofit().create(serviceClass)
        }

        /**
         * Points at the Firebase Storage host over HTTPS, or at the base URL of the system property
         * currency.base.url (read when the first currency service is built), e.g. the local rates
         * server of stubs/ (currency.RatesServer).
         */
        fun <S> createCurrencyService(serviceClass: Class<S>): S {
            return retrofitForCurrency().create(serviceClass)
        }
    }
}
