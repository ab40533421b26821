/*
 * A single tab item inflated from layout_tab_item, holding a label and an indicator. The selection
 * state sets its look: setSelected changes the label colour and shows or hides the indicator.
 */
package com.telvetra.app.mushroomstreet.common.widget

import android.content.Context
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.telvetra.app.mushroomstreet.R
import kotlinx.android.synthetic.main.layout_tab_item.view.*

class SimpleTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_item, this)
    }

    // Both setText overloads return this, so calls can be chained after construction.
    fun setText(text: String?): SimpleTabView {
        mText.text = text
        return this
    }

    fun setText(@StringRes textId: Int): SimpleTabView {
        mText.setText(textId)
        return this
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if(isSelected){
            mText.setTextColor(resources.getColor(R.color.color_Green_Primary))
            mIndicator.visibility = View.VISIBLE
        }else{
            mText.setTextColor(resources.getColor(R.color.color_FF999999))
            // INVISIBLE, unlike GONE, keeps the indicator's space, so the tab's layout does not
            // shift between the selected and unselected states.
            mIndicator.visibility = View.INVISIBLE
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

}
