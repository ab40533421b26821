/*
 * Shows one help question and its answer, taken from a HelpResponse extra, and lets the user
 * report whether it solved their problem. start() writes the extra and getData() reads it back
 * under the same key. Both buttons build a NoteQuestionHandleParam and pass it to
 * AnswerPresenterImpl. On success, doAfterNoteQuestionHandle thanks the user and closes the
 * screen.
 */
package com.telvetra.app.mushroomstreet.setting.answer

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.AppCompatImageView
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseActivity
import com.telvetra.data.json.NoteQuestionHandleParam
import com.telvetra.data.net.HelpResponse
import com.telvetra.utils.toast.ToastUtil

class AnswerActivity : BaseActivity<AnswerContract.IAnswerView, AnswerContract.IAnswerPresenter>(),
        AnswerContract.IAnswerView {
    override fun createPresenter(): AnswerPresenterImpl = AnswerPresenterImpl()

    override fun initView() {
        findViewById<TextView>(R.id.question).text = getData().quest

        findViewById<TextView>(R.id.answer).text = getData().answer

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.solved).setOnClickListener {
            // "1" marks the question solved; the unsolved button sends "0" through the same
            // builder.
            mPresenter?.noteQuestionHandle(buildHandleParam("1"))
        }

        findViewById<TextView>(R.id.unsolved).setOnClickListener {
            mPresenter?.noteQuestionHandle(buildHandleParam("0"))
        }
    }

    private fun buildHandleParam(isHandle: String): NoteQuestionHandleParam {
        val result = NoteQuestionHandleParam()

        // token is inherited from BaseActivity; quest_id comes from the same extra that filled the
        // text views.
        result.token = token
        result.quest_id = getData().id
        result.is_handle = isHandle

        return result
    }

    override fun doAfterNoteQuestionHandle(result: Any) {
        ToastUtil.showToast(message = "已收到您的反馈，感谢您对好吃蘑菇的支持")
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_answer

    companion object {
        /**
         * Open the screen through this method: getData() expects the "quest_and_answer" extra, and
         * its non-null cast fails if the extra is missing.
         */
        fun start(activity: Activity, helpResponse: HelpResponse) {
            activity.startActivity(Intent(activity, AnswerActivity::class.java).putExtra("quest_and_answer", helpResponse))
        }
    }

    /**
     * Re-reads and unparcels the extra on every call rather than keeping it.
     */
    private fun getData(): HelpResponse = intent.getParcelableExtra("quest_and_answer") as HelpResponse
}
