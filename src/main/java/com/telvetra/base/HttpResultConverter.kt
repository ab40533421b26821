package com.telvetra.base

import com.google.gson.JsonParseException
import com.telvetra.data.net.HttpResult
import io.reactivex.ObservableOperator
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Turns each reply body into its `data`: errcode 0 emits data, 9000 fails with TokenExpireThrowable,
 * any other code fails with ResultErrorThrowable(errdesc). The parse type is read from the callback.
 */
class HttpResultConverter<T>(callback: ICallbackConvert<HttpResult<T>>) : ObservableOperator<T, ResponseBody> {

    private val resultType: Type =
            (callback.javaClass.genericInterfaces[0] as ParameterizedType).actualTypeArguments[0]

    override fun apply(observer: Observer<in T>): Observer<in ResponseBody> = object : Observer<ResponseBody> {

        private var done = false

        override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)

        override fun onNext(body: ResponseBody) {
            if (done) return
            val result: HttpResult<T>? = try {
                RxPresenter.gSon.fromJson<HttpResult<T>>(body.string(), resultType)
            } catch (e: Exception) {
                onError(e)
                return
            }
            when {
                result == null -> onError(JsonParseException("empty reply"))
                result.isSuccess -> {
                    // RxJava 2 takes no null, so an empty data of a plain type becomes "" or Any().
                    val data = result.data ?: emptyData()
                    if (data != null) observer.onNext(data)
                }
                result.isExpired -> onError(TokenExpireThrowable())
                else -> onError(ResultErrorThrowable(result.errdesc))
            }
        }

        override fun onError(e: Throwable) {
            if (done) return
            done = true
            observer.onError(e)
        }

        override fun onComplete() {
            if (done) return
            done = true
            observer.onComplete()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun emptyData(): T? {
        val dataType = (resultType as? ParameterizedType)?.actualTypeArguments?.get(0)
        return when (dataType) {
            String::class.java -> "" as T
            Any::class.java -> Any() as T
            else -> null
        }
    }
}
