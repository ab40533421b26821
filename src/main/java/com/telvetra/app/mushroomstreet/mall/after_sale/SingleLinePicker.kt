/*
 * Shows a one-column wheel of return reasons and reports the chosen one on confirm. The wheel's
 * selection updates currentReason, which onSubmit hands to onConfirm.
 */
package com.telvetra.app.mushroomstreet.mall.after_sale

import android.app.Activity
import android.view.View

import com.telvetra.data.net.GoodsReBackReason
import com.telvetra.date_picker.wheel.WheelView
import com.telvetra.date_picker.wheel.picker.WheelPicker

class SingleLinePicker(activity: Activity, private val reasons: List<GoodsReBackReason>
            , val onConfirm: (reason: GoodsReBackReason?) -> Unit) : WheelPicker(activity) {

    var currentReason : GoodsReBackReason? = null

    /**
     * Passes null when reasons is empty or the center view was never built.
     */
    override fun onSubmit() = onConfirm.invoke(currentReason)

    override fun makeCenterView(): View {
        return createWheelView().apply {
            setItems(reasons)
            setOnItemSelectListener(object : WheelView.OnItemSelectListener {
                override fun onSelected(index: Int) {
                    currentReason = reasons[index]
                }
            })

            // Preselects the first reason, so confirming without scrolling returns it rather than
            // null.
            if (reasons.isNotEmpty()) currentReason = reasons[0]
        }
    }
}
