/*
 * Retrofit converter factory that picks the request converter per method and decodes every
 * response through SafeResponseConverter. Methods with an AES annotation get an encrypted form
 * body, and all others use Gson's default converter. One Gson instance serves both directions.
 */
package com.telvetra.net.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.telvetra.net.AES

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ExtConverterFactory : Converter.Factory() {

    val gson: Gson = Gson()

    val defaultConverter: GsonConverterFactory = GsonConverterFactory.create(gson)

    companion object {
        fun create(): ExtConverterFactory {
            return ExtConverterFactory()
        }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        // Only method annotations are checked, and the first AES one found decides. Its key
        // becomes the form field name.
        for (annotation in methodAnnotations) {
            if (annotation is AES) {
                return AESRequestConverter(gson, annotation.key)
            }
        }
       return  defaultConverter.requestBodyConverter( type,parameterAnnotations,methodAnnotations,retrofit)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // The adapter is built for the declared return type, so wrapped and plain result types
        // both go through the same converter.
        val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
        return SafeResponseConverter<Any>(adapter as TypeAdapter<Any>)
    }

}
