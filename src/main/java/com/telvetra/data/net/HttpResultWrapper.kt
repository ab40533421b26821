package com.telvetra.data.net

/**
 * Page reply whose list sits one level down: `data: {data: [...]}`.
 */
class HttpResultWrapper<T> {
    var data: T? = null
}
