/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding. encryptMap turns a string
 * map into JSON and passes it to encryptByCBC, which returns Base64, and decryptByCBC reverses
 * that. The key and IV bytes come straight from the given strings, so their encoded lengths must
 * meet AES sizes (16, 24 or 32 bytes for the key, 16 for the IV) or cipher init throws.
 */
package com.telvetra.utils

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.security.Key
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * 加解密的工具类
 */
object Aes256Utils {
    val KEY = "PLACEHOLDER_KEY_" // 密钥

    /**
     * 对HashMap对象进行加密
     * @param map
     * @return
     */
    fun encryptMap(map: HashMap<String, String>,key: String,iv: String): String {
        val jsonObject = JSONObject(map)
        val jsonObjectStr = jsonObject.toString()
        return encryptByCBC(jsonObjectStr,key,iv)
    }

    fun encryptByCBC(src: String,key: String,iv: String): String {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val keySpec = makeKey(key)
            val ivSpec = makeIv(iv)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            // toByteArray uses UTF-8 by default. Base64.DEFAULT output wraps lines and ends with a
            // newline, and decryptByCBC's decode accepts that form.
            return Base64.encodeToString(cipher.doFinal(src.toByteArray()), Base64.DEFAULT)
        } catch (e: Exception) {
            // Every failure, including a bad key length or bad padding from a wrong key or IV,
            // surfaces as an unchecked RuntimeException that wraps the cause.
            throw RuntimeException(e)
        }

    }

    fun decryptByCBC(src: String,key: String,iv: String): String {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val keySpec = makeKey(key)
            val iv = makeIv(iv)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv)
            return String(cipher.doFinal(Base64.decode(src, Base64.DEFAULT)))
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }

    private fun makeIv(iv: String?): AlgorithmParameterSpec? {
        try {
            return IvParameterSpec(iv!!.toByteArray(charset("UTF-8")))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return null
    }

    private fun makeKey(keyString: String): Key {
        // The key bytes are the UTF-8 bytes of the string, so a 16-character ASCII key gives
        // AES-128.
        return SecretKeySpec(keyString.toByteArray(), "AES")
    }
}
