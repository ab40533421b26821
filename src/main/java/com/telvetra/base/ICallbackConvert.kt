package com.telvetra.base

/**
 * Type token: callers pass `object : ICallbackConvert<HttpResult<X>> {}`, and the reply is parsed as the
 * type argument of that anonymous class's first interface.
 */
interface ICallbackConvert<T>
