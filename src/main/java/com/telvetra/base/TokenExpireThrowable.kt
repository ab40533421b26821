/*
 * Marker throwable that RxPresenter.onError maps to the view's tokenExpired call.
 */
package com.telvetra.base

class TokenExpireThrowable : Throwable()
