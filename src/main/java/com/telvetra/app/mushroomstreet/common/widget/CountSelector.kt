/*
 * Lets the user pick a whole-number count between min and max, either with the minus and plus
 * buttons or by typing into the text field. Each path passes the proposed value through
 * checkAndSetCount, which clamps it, shows the matching hint as a toast and stores the result in
 * curCount. The text field is then rewritten to match curCount. The bounds and hints are public
 * fields, so callers set them after construction, and they are read on the next click or edit.
 */
package com.telvetra.app.mushroomstreet.common.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.telvetra.app.mushroomstreet.R
import com.telvetra.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.view_count_selecter.view.*

class CountSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    // Assigning this directly skips the min and max check and does not update the text field.
    var curCount: Int = 1
    var max: Int = 99
    var min: Int = 1

    var overMinCountHint: String = ""
    var overMaxCountHint: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.view_count_selecter, this)
        mSubBtn.setOnClickListener({
            if (checkAndSetCount(curCount - 1)) {
                mCountEt.setText(curCount.toString())
            }
        })
        mAddBtn.setOnClickListener({
            if (checkAndSetCount(curCount + 1)) {
                mCountEt.setText(curCount.toString())
            }
        })
        mCountEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val text = s.toString()
                    if(text.isNotEmpty())
                        // An empty field is ignored, so the user can clear it before typing.
                        // Rewriting the text calls this callback again with curCount, which is
                        // already in range, so that second pass returns true and stops.
                        if(!checkAndSetCount(text.toInt())){
                            mCountEt.setText(curCount.toString())
                        }
                }
            }
        })
    }

    private fun checkAndSetCount(count: Int) : Boolean {
        val newCount: Int
        val hint: String
        when {
            count < min -> { newCount = min; hint = overMinCountHint }
            count > max -> { newCount = max; hint = overMaxCountHint }
            else -> {newCount = count; hint = ""}
        }
        // An empty hint means no toast is shown, so values that are in range never show one.
        if(hint.isNotEmpty()){
            ToastUtil.showToast(msg = hint)
        }
        curCount = newCount
        // False means the value was clamped. For example, with max 99, passing 120 leaves curCount
        // at 99; with min 1, passing 0 sets it to 1.
        return curCount == count
    }

}
