/*
 * Pairs the answer screen's view and presenter. The presenter sends the solved or unsolved note,
 * and the view gets the server result through doAfterNoteQuestionHandle on success.
 */
package com.telvetra.app.mushroomstreet.setting.answer

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.NoteQuestionHandleParam

interface AnswerContract {

    interface IAnswerView : IBaseView {
        fun doAfterNoteQuestionHandle(result: Any)
    }

    interface IAnswerPresenter : IBasePresenter<IAnswerView> {
        fun noteQuestionHandle(param: NoteQuestionHandleParam)
    }
}
