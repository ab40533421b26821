/*
 * Runtime-visible marker for functions, with a key that defaults to "data".
 */
package com.telvetra.net

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AES(val key: String = "data")
