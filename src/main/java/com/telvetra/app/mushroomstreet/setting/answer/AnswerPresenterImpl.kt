/*
 * Posts the answer screen's solved or unsolved note to "goods/notes_handle" through the inherited
 * postAes, logs the reply and forwards it to the view. Errors go to the base onError handler.
 */
package com.telvetra.app.mushroomstreet.setting.answer

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.NoteQuestionHandleParam
import com.telvetra.data.net.HttpResult
import com.telvetra.utils.logger.Logger
import io.reactivex.functions.Consumer

class AnswerPresenterImpl : RxPresenter<AnswerContract.IAnswerView>(), AnswerContract.IAnswerPresenter {
    override fun noteQuestionHandle(param: NoteQuestionHandleParam) {
        // The anonymous ICallbackConvert overrides nothing; it only carries the HttpResult<Any>
        // type.
        val disposable = postAes("goods/notes_handle", param, object : ICallbackConvert<HttpResult<Any>> {})
                .subscribe(Consumer {
                    // this is the presenter here, because a Kotlin lambda has no receiver of its
                    // own.
                    Logger.d("%s %s", this::class.java.name, it.toString())
                    mView?.doAfterNoteQuestionHandle(it)
                }, onError)

        addSubscription(disposable)
    }

}
