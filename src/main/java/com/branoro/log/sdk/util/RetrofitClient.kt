/*
 * Builds one shared Retrofit instance when the object is first accessed. Its OkHttp client logs
 * full requests and responses. The base URL comes from the "branoro.cloud" system property with a
 * slash appended, and a fixed default is used when the property is unset. JSON goes through a Gson
 * instance with custom adapters registered for String and for the numeric types.
 */
package com.branoro.log.sdk.util

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    var retrofit: Retrofit

    init {
        val builder = OkHttpClient.Builder()

        // 打印对象
        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY level logs the headers and bodies of every call.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        builder.addInterceptor(loggingInterceptor)

        //retrofit
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(System.getProperty("branoro.cloud")?.let { "$it/" } ?: "https://api.example/")
            .client(builder.build())

        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(String::class.java, NullStringAdapter())
        // Gson looks up boxed Integer and primitive int separately, so nullable and non-null
        // Kotlin Int fields both need a registration.
        gsonBuilder.registerTypeAdapter(Int::class.javaObjectType, IntegerDefault0Adapter())
        gsonBuilder.registerTypeAdapter(Int::class.javaPrimitiveType, IntegerDefault0Adapter())
        gsonBuilder.registerTypeAdapter(Double::class.javaPrimitiveType, DoubleDefault0Adapter())
        gsonBuilder.registerTypeAdapter(Long::class.javaPrimitiveType, LongDefault0Adapter())
        // The converter is built from the customized Gson, so the adapters apply to every service
        // made from this instance.
        retrofit = retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create())).build()
    }


}
