/*
 * Feedback form where the user picks a feedback type, writes a suggestion and submits it, or taps
 * the number to open the dialer. The radio group writes the type field. A text watcher keeps the
 * counter and the submit button in step with the trimmed input. Submit builds an AdviceParam and
 * sends it through FeedBackPresenterImpl, and doAfterSendAdvice shows the reply as a toast.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.feed_back

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseFragment
import com.telvetra.data.json.AdviceParam
import com.telvetra.utils.toast.ToastUtil

class FeedBackFragment : BaseFragment<FeedBackContract.IFeedBackView, FeedBackContract.IFeedBackPresenter>(), FeedBackContract.IFeedBackView {
    override fun createPresenter(): FeedBackPresenterImpl = FeedBackPresenterImpl()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. If the fragment has no activity, nothing happens.
        getView()!!.findViewById<TextView>(R.id.number).setOnClickListener {
            val intent = Intent()
                    .apply {
                        action = Intent.ACTION_DIAL
                        data = Uri.parse("tel:" + resources.getString(R.string.server_phone_mobile))
                    }

            activity?.startActivity(intent)
        }


        getView()!!.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.product_suggestion -> type = 1
                R.id.program_error -> type = 2
            }
        }

        getView()!!.findViewById<AppCompatEditText>(R.id.suggestion).addTextChangedListener(object : TextWatcher {
            // Counts trimmed characters, so "  hi  " shows 2/300, and text that is only whitespace
            // makes submit unclickable.
            override fun afterTextChanged(s: Editable?) {
                val inputLength = getView()!!.findViewById<AppCompatEditText>(R.id.suggestion).text.toString().trim().length

                getView()!!.findViewById<TextView>(R.id.counter).text = "$inputLength/300"

                val canSubmit = inputLength > 0

                getView()!!.findViewById<TextView>(R.id.submit).isClickable = canSubmit

                if (canSubmit) {
                    // Green when there is input; grey otherwise.
                    getView()!!.findViewById<TextView>(R.id.submit).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_FF05C160))
                } else {
                    getView()!!.findViewById<TextView>(R.id.submit).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_FFC5C5C5))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        getView()!!.findViewById<TextView>(R.id.submit).setOnClickListener {
            val suggestion = getView()!!.findViewById<AppCompatEditText>(R.id.suggestion).text.toString()

            // Checked again on click, so whitespace-only text never reaches the presenter; the
            // text that is sent keeps its original spacing.
            if (TextUtils.isEmpty(suggestion.trim())) {
                ToastUtil.showToast(message = "请先填写您的评价")
                return@setOnClickListener
            }

            val param = AdviceParam()

            param.token = token
            param.advice_txt = suggestion
            // Sent as the string "1" or "2".
            param.advice_type = type.toString()

            mPresenter?.doOnRequestSendAdvice(param)
        }

        // Must run after setOnClickListener, because that call makes the view clickable; this line
        // then disables submit while the field starts empty.
        getView()!!.findViewById<TextView>(R.id.submit).isClickable = getView()!!.findViewById<AppCompatEditText>(R.id.suggestion).text.toString().trim().length > 0
    }

    override fun doAfterSendAdvice(result: Any) {
        // Shows the raw server result as text and leaves the form as it is.
        ToastUtil.showToast(message = result.toString())
    }

    /**
     * Feedback type sent with each advice: 1 for product suggestion, 2 for program error.
     */
    private var type = 1
    override fun getLayoutId(): Int = R.layout.fragment_feed_back
}
