/*
 * Binds each HelpResponse row of item_help_back to its question text. BaseQuickAdapter calls
 * convert for each row, and a null item leaves the row unchanged.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.feed_back

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.data.net.HelpResponse

class HelpAdapter : BaseQuickAdapter<HelpResponse, BaseViewHolder>(R.layout.item_help_back) {

    override fun convert(helper: BaseViewHolder, item: HelpResponse?) {
        if (item == null) {
            return
        }

        helper.setText(R.id.text, item.quest)
    }

}
