package com.telvetra.api

import com.telvetra.net.AES
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface Api {

    /**
     * Posts param (a bean, a map or a bare String) AES-encrypted as the form field "data" to url,
     * relative to HttpUrl.BASE_URL. The reply body is left raw for HttpResultConverter.
     */
    @AES
    @POST
    fun postAes(@Url url: String, @Body param: Any): Observable<ResponseBody>
}
