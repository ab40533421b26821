/*
 * Holds a backend reply as an error code, its description and optional data. Code 0 counts as
 * success and 9000 as expired.
 */
package com.telvetra.data.net

/**
 * 描述：后台返回的json的通用model
 */
class HttpResult<T> (
    val errcode: Int,
    val errdesc: String,
    val data: T?
) {
    val isSuccess: Boolean
        get() = errcode == SUCCESS_CODE

    val isExpired: Boolean
        get() = errcode == EXPIRED_CODE

    companion object {
        const val SUCCESS_CODE = 0
        const val EXPIRED_CODE = 9000
    }

    override fun toString(): String {
        return "HttpResult(errcode=$errcode, errdesc='$errdesc', data=$data)"
    }
}
