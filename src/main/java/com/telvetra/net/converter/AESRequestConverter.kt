/*
 * Turns a request value into a form body with one encrypted field. The value becomes JSON, is
 * encrypted with a 16-character random IV, and the combined string is Base64-encoded under the
 * form field named by key.
 */
package com.telvetra.net.converter

import android.util.Base64

import com.google.gson.Gson
import com.telvetra.utils.Aes256Utils
import com.telvetra.utils.StringUtils

import okhttp3.FormBody
import okhttp3.RequestBody

import retrofit2.Converter

class AESRequestConverter(private val gson: Gson, private val key: String) : Converter<Any, RequestBody> {
    override fun convert(value: Any): RequestBody {
        val json: String
        // Strings are used as they are, so Gson does not wrap them in quotes.
        if(value is String) {
            json = value
        }else{
            json = gson.toJson(value)
        }
        // the random IV is sent in front of the ciphertext
        val random = StringUtils.getStringRandom(16)
        val encryptByCBC = random + Aes256Utils.encryptByCBC(json, Aes256Utils.KEY, random)
        val encodeToString = Base64.encodeToString(encryptByCBC.toByteArray(), Base64.DEFAULT)
        return FormBody.Builder()
                .add(key,encodeToString)
                .build()
    }
}
