/*
 * OkHttp interceptor that runs only when debug logging is enabled for its tag. It logs each
 * request's URL, the decoded fields of POST form bodies and the full response text. Reading the
 * body consumes it, so the response is rebuilt with a new body that holds the same text and media
 * type.
 */
package com.telvetra.net

import android.util.Log
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.net.URLDecoder

class LogInterceptor : Interceptor {

    companion object {
        const val TAG = "Request"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // When the tag is not loggable at DEBUG, the request passes through and the response body
        // is neither read nor replaced.
        if (!Log.isLoggable(TAG, Log.DEBUG)) {
            return chain.proceed(request)
        }

        //打印请求
        Log.e(TAG, "-------")
        if ("post".equals(request.method(), ignoreCase = true)) {
            Log.e(TAG, "[POST 请求] : ${request.url().toString()}")
            if (request.body() is FormBody) {
                val body = request.body() as FormBody

                val sb = StringBuilder()
                // For an empty form, size minus one is -1, so the range is empty and nothing is
                // appended; a newline goes only between entries.
                for (i in 0..body.size().minus(1)) {
                    sb.append(body.encodedName(i))
                        .append("  =>  ")
                        .append(URLDecoder.decode(body.encodedValue(i), "utf-8"))
                    if (i < body.size().minus(1)) {
                        sb.append("\n")
                    }
                }
                Log.e(TAG, sb.toString())
            }
        } else {
            Log.e(TAG, "[GET 请求] : ${request.url().toString()}")
        }

        //打印响应结果
        val response = chain.proceed(request)
        val mediaType = response.body()?.contentType()
        //获取响应结果，因为response.body()只能调用一次，所以需要解析后重新生成一个response
        val resultString = response.body()?.string()?:""

        //打印
        Log.e(TAG, "[响应 结果] : $resultString")

        Log.e(TAG, "-------")

        return response.newBuilder()
            //把解析出的String传回去
            .body(ResponseBody.create(mediaType, resultString))
            .build()

    }


}
