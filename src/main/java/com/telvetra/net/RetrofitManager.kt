/*
 * Builds one Retrofit on the shared OkHttp client, with the custom converter factory and the
 * RxJava2 call adapter, and creates service implementations from it. The lazily created companion
 * instance is the single access point. Companion helpers wrap text or a file as
 * multipart/form-data request bodies.
 */
package com.telvetra.net

import com.telvetra.constant.HttpUrl
import com.telvetra.net.converter.ExtConverterFactory
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import kotlin.LazyThreadSafetyMode

class RetrofitManager private constructor() {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(HttpUrl.BASE_URL)
        .client(OkHttpManager.getOkHttpManager().okHttpClient)
        .addConverterFactory(ExtConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()



    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    companion object {

        /**
         * 将普通文本数据转换为RequestBody
         * @param value 可以是int,float等转换为String
         */
        fun toRequestBodyOfText(value:String):RequestBody {
            return RequestBody.create(MediaType.parse("multipart/form-data"), value)
        }

        /**
         * 将要上传或下载的文件转换成RequestBody
         */
        fun toRequestBodyOfImage(pFile: File): RequestBody {
            return  RequestBody.create(MediaType.parse("multipart/form-data"), pFile)
        }


        /**
         * Created under a lock on first access, so concurrent callers get the same manager and
         * therefore one Retrofit.
         */
        val instance: RetrofitManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitManager()
        }
    }
}
