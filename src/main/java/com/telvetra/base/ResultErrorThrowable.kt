package com.telvetra.base

/**
 * The server answered with an errcode other than 0 and 9000; the message is its errdesc.
 */
class ResultErrorThrowable(message: String?) : Throwable(message)
