/*
 * Retrofit call that POSTs a map body to user/create_oss_sts, marked @AES, and parses the reply as
 * OssStsRes.
 */
package com.telvetra.oss;

import com.telvetra.net.AES;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Oss STS
 */
public interface OssStsApi {
    @AES @POST("user/create_oss_sts")
    Call<OssStsRes> requestOssSts(@Body HashMap<String, Object> body);
}
