/*
 * Exception that carries the HttpResult that caused it, for handlers to inspect.
 */
package com.telvetra.exception

import com.telvetra.data.net.HttpResult

class MyHttpJsonParseException : Exception {

    val httpResult: HttpResult<Any>

    constructor(httpResult: HttpResult<Any>) : super() {
        this.httpResult = httpResult
    }

}
