package com.telvetra.app.mushroomstreet.common

/**
 * One page of a paged list. The reply's data holds {data: [...]}; a missing list stays null.
 */
class ResultList<T> {
    var data: MutableList<T>? = null
}
