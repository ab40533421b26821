/*
 * Decodes a response body. An errcode other than the success code becomes an HttpResult carrying
 * errcode and errdesc with no data, and any other body is handed to the Gson adapter.
 */
package com.telvetra.net.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.telvetra.data.net.HttpResult

import java.io.BufferedReader
import java.io.StringReader

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Converter

class SafeResponseConverter<T>(private val adapter: TypeAdapter<T>) : Converter<ResponseBody,T> {

    override fun convert(value: ResponseBody): T {
        // The body can be read only once, so it is kept as a string for both the JSON check and
        // the adapter.
        val string = value.string()
        try {
            val jsonObject = JSONObject(string)
            // Text that is not a JSON object, or a missing or non-numeric errcode, throws here and
            // falls through to the catch.
            val errcode = jsonObject.getInt("errcode")
            if(errcode!=HttpResult.SUCCESS_CODE){
                val errdesc = jsonObject.getString("errdesc")
                return HttpResult<T>(errcode,errdesc, null) as T
            }else{
                return adapter.fromJson(string)
            }
        }catch (e:Exception){
            // no errcode object: let the adapter read the body as it is
            val jsonReader = JsonReader(BufferedReader(StringReader(string)))
            return adapter.read(jsonReader)
        }finally {
            // Closing in finally releases the body on every path, including the fallback.
            value.close()
        }
    }
}
