/*
 * Shows help entries in a RecyclerView. On view creation it wires click handlers, builds a
 * token-bearing request and asks the presenter for data, which returns through
 * doAfterRequestHelpData and is appended to the adapter. Tapping an entry opens AnswerActivity
 * with that entry, and the feedback button switches the host's tab.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.help

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.setting.answer.AnswerActivity
import com.telvetra.app.mushroomstreet.setting.help_and_feed_back.feed_back.HelpAdapter
import com.telvetra.app.mushroomstreet.setting.help_and_feed_back.parent.HelpAndFeedBackActivity
import com.telvetra.base.BaseFragment
import com.telvetra.data.json.RequestHelpParam
import com.telvetra.data.net.HelpResponse
import kotlinx.android.synthetic.main.fragment_help.*

class HelpFragment : BaseFragment<HelpContract.IHelpView, HelpContract.IHelpPresenter?>(), HelpContract.IHelpView {
    private val mAdapter = HelpAdapter()
    override fun getLayoutId(): Int {
        return R.layout.fragment_help
    }

    override fun createPresenter(): HelpPresenterImpl {
        return HelpPresenterImpl()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes HelpAndFeedBackActivity hosts this fragment; any other host throws
        // ClassCastException on click.
        i_want_feed_back.setOnClickListener {
            (activity as HelpAndFeedBackActivity).checkFeedBackFragment()
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val helpResponse = adapter.data[position] as HelpResponse
            activity?.let {
                AnswerActivity.start(it,helpResponse)
            }

        }
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        val param = RequestHelpParam();
        param.setToken(token)
        mPresenter?.requestHelpInformation(param)
    }

    override fun doAfterRequestHelpData(result: List<HelpResponse>?) {
        // A null result leaves the list unchanged; addData appends, so a repeated request would
        // add entries after the existing ones.
        if (null == result) return
        mAdapter.addData(result)
    }
}
