/*
 * Paging defaults: numbering starts at 1, ten items per request.
 */
package com.telvetra.constant

object Page {
    const val DEFAULT_START_PAGE = 1
    const val DEFAULT_REQUEST_PAGE_COUNT = 10
}
