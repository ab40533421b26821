/*
 * Base presenter that holds a nullable view, collects Rx subscriptions and turns JSON replies
 * keyed by errcode into Observables. The view arrives through attachToView and the Intent through
 * bindIntentData. At teardown, detachFromView drops the view and disposes every collected
 * subscription. The Api service and Gson in the companion are built on first use and shared by
 * every presenter.
 */
package com.telvetra.base

import android.content.Intent
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.telvetra.api.Api
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.data.net.HttpResult
import com.telvetra.exception.MyHttpJsonParseException
import com.telvetra.net.RetrofitManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.ParameterizedType
import org.json.JSONObject

abstract class RxPresenter<V : IBaseView> : IBasePresenter<V> {

    private var compositeDisposable: CompositeDisposable? = null

    var mView: V? = null
        private set

    var intent:Intent? = null

    companion object {
        /**
         * Created on first access and shared by all subclasses and instances.
         */
        val api: Api by lazy { RetrofitManager.instance.createService(Api::class.java) }
        val gSon: Gson by lazy { Gson() }
    }

    /**
     * Callers get an empty string, not null, when the cache holds no token.
     */
    override fun getToken(): String = userInfo.token ?: ""

    val userInfo: UserInfoCache
        get() = UserInfoCache.instance

    override fun attachToView(view: V) {
        mView = view
    }

    /**
     * The container is made on the first add, so until then detachFromView has nothing to dispose.
     */
    fun addSubscription(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(disposable)
    }

    /**
     * JSONObject and getInt run outside the try below. A body that is not JSON or lacks errcode
     * therefore throws straight from this call instead of yielding an error Observable.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> convert(string: String, callback: ICallbackConvert<T>): Observable<T> {
        val jsonObject = JSONObject(string)
        val errorCode = jsonObject.getInt("errcode")
        var t: Observable<T>
        when (errorCode) {
            0 -> {
                // The Gson target type is read by reflection from the callback's first implemented
                // interface. The callback must be a class or object that names that type argument
                // concretely, or the cast throws.
                val type = callback.javaClass.genericInterfaces[0]
                val resultType = (type as ParameterizedType).actualTypeArguments[0]
                return Observable.just(gSon.fromJson<HttpResult<T>>(string, resultType).data)
            }
            // Loading is dismissed before tokenExpired, and the emitted error carries an empty
            // message.
            9000 -> {
                mView?.dismissLoading()
                mView?.tokenExpired()
                return Observable.error(Throwable(""))
            }
            else -> try {
                //这里是为了根据泛型自动选择解析类型，无需手动调用解析
                //先获取callback的运行时类
                val type = callback.javaClass.genericInterfaces[0]
                //取运行时的第一个类型【参数】
                val resultType = (type as ParameterizedType).actualTypeArguments[0]
                val result = gSon.fromJson<HttpResult<T>>(string, resultType)
                // A reply that parses but is not a success is rethrown as JsonSyntaxException, so
                // the catch below wraps it the same way as a parse failure.
                if (result.isSuccess) {
                    t = Observable.just(result.data)
                } else
                    throw JsonSyntaxException(result.errdesc)
            } catch (e: JsonSyntaxException) {
                t = Observable.error(MyHttpJsonParseException(onHttpParseException(string)))
            } catch (e: IllegalStateException) {
                t = Observable.error(MyHttpJsonParseException(onHttpParseException(string)))
            } catch (e: Exception) {
                t = Observable.error(e)
            }
        }

        return t
    }

    /**
     * 解析错误数据
     */
    private fun onHttpParseException(string: String): HttpResult<Any> {
        // Rebuilds the reply from raw JSON with data left untyped; a missing errdesc or data key
        // throws JSONException out of convert.
        val jsonObject = JSONObject(string)
        val errcode = jsonObject.getInt("errcode")
        val errdesc = jsonObject.getString("errdesc")
        val data = jsonObject.get("data")
        return HttpResult(errcode, errdesc, data)
    }

    val isChineseMode: Boolean
        get() = LanguageMode.isChineseMode()

    override fun onViewFinishInit() {

    }

    /**
     * The disposed container is kept, and RxJava disposes anything later added to a disposed
     * CompositeDisposable at once.
     */
    override fun detachFromView() {
        mView = null
        if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
            compositeDisposable!!.dispose()
        }
    }

    /**
     * 通用异常处理
     */
    val onError: (Throwable) -> Unit = {
        when (it) {
            is TokenExpireThrowable -> mView?.tokenExpired()
            is ResultErrorThrowable -> mView?.onFail(it.message.toString())
            else -> mView?.onError()
        }
    }

    override fun bindIntentData(intent: Intent){
        this.intent = intent
    }

    /**
     * These helpers read the Intent from bindIntentData; without it they return null, an empty
     * string or 0.
     */
    fun <T : Parcelable> fromIntentParcelable(extraString: String): T?{
        return this.intent?.getParcelableExtra(extraString)
    }

    fun fromIntentString(extraString: String): String{
        return this.intent?.getStringExtra(extraString)?:""
    }

    fun fromIntentInt(extraString: String): Int {
        return this.intent?.getIntExtra(extraString, 0)?:0
    }

    /**
     * @see Api.postAes
     * @param url 请求地址
     * @param param 传参
     * @param callback 转换回调
     */
    fun <T> postAes(url: String, param: Any, callback: ICallbackConvert<HttpResult<T>>): Observable<T> {
        return api.postAes(url, param)
                .lift(HttpResultConverter(callback))
                .subscribeOn(Schedulers.io())//指定Observable在io线程中被创建
                .unsubscribeOn(Schedulers.io())//取消订阅在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//指定Subscriber的回调发生在主线程
    }
}
