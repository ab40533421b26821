/*
 * Supplies the storage SDK with temporary credentials. It calls the STS endpoint synchronously
 * with the given params and copies the returned key id, secret, security token and expiration into
 * a federation token.
 */
package com.telvetra.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.telvetra.net.RetrofitManager

class AesParamsOssAuthCredentialsProvider(val params: HashMap<String, Any>) : OSSFederationCredentialProvider() {

    override fun getFederationToken():OSSFederationToken {
        try {
            // execute() blocks the calling thread. A null body makes !! throw, and that, like any
            // network or parse failure, is rethrown below as ClientException.
            val ossStsRes = RetrofitManager
                    .instance
                    .createService(OssStsApi::class.java)
                    .requestOssSts(params)
                    .execute()
                    .body()!!
            val accessKeyId = ossStsRes.accessKeyId
            val accessKeySecret = ossStsRes.accessKeySecret
            val securityToken = ossStsRes.securityToken
            val expiration = ossStsRes.expiration
            return  OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration)
        }catch (e:Exception){
            throw ClientException(e)
        }


    }
}
