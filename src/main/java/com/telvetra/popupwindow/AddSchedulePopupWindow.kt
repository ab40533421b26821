/*
 * A full-screen popup form collects a start time, end time, name, address and remark for a
 * schedule, checks them and hands them to the registered listeners. Both time fields open one
 * shared DateTimePicker, and the `position` field records which of them the picked value goes to.
 * Submitting checks the fields in order, then checks that the end time is not before the start
 * time, calls whichever listeners are still reachable, and dismisses. Dismissing clears every
 * field. The chainable setters fill in values and lock fields, and setRange limits the dates the
 * picker offers.
 */
package com.telvetra.popupwindow

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.ColorInt
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.telvetra.base.R
import com.telvetra.date_picker.wheel.picker.DateTimePicker
import com.telvetra.date_picker.wheel.picker.DateTimePicker.OnYearMonthDayTimePickListener
import com.telvetra.util.StringUtil
import com.telvetra.utils.toast.ToastUtil
import java.lang.ref.WeakReference

class AddSchedulePopupWindow(
        val context: Activity
) : PopupWindow( context ) {
    @ColorInt
    private val COLOR_TOP_LINE: Int = 0x99ff0000.toInt()
    @ColorInt
    private val COLOR_DIVIDER: Int = 0xffff0000.toInt()
    @ColorInt
    private val COLOR_LABEL: Int = 0xffff0000.toInt()

    private lateinit var startTimeText : TextView
    private lateinit var endTimeText : TextView
    private lateinit var scheduleNameEditText: TextView
    private lateinit var scheduleAddressEditText: TextView
    private lateinit var remarkEditText: TextView

    /**
     * Built once in initPicker and used by both time fields; `position` decides which field
     * receives its result.
     */
    private var picker: DateTimePicker? = null
    /**
     * Held weakly, so the caller must keep its own strong reference; if the listener has been
     * collected, submit skips it without notice.
     */
    private var mAddListener: WeakReference<AddScheduleListener>? = null
    private var mEditorListener: WeakReference<EditRemarkListener>? = null
    /**
     * 0 means the start-time field and 1 means the end-time field; each click listener sets it
     * before showing the picker, and onDateTimePicked reads it.
     */
    private var position = 0

    interface AddScheduleListener {
        fun addSchedule(startTimeString: String?,
                        endTimeString: String?,
                        scheduleNameString: String?,
                        scheduleAddressString: String?,
                        remarkString: String?)
    }

    interface EditRemarkListener {
        fun editRemark(startTimeString: String?,
                       endTimeString: String?,
                       scheduleNameString: String?,
                       scheduleAddressString: String?,
                       remarkString: String?)
    }

    fun setAddScheduleListener(addScheduleListener: AddScheduleListener) {
        mAddListener = WeakReference(addScheduleListener)
    }

    fun setEditRemarkListener(editRemarkListener: EditRemarkListener) {
        mEditorListener = WeakReference(editRemarkListener)
    }

    init {
        var contentView = LayoutInflater.from(context).inflate(R.layout.layout_add_schedule_popupwindow, null)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(0xb0000000.toInt()))
        contentView.findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        // These lateinit views must be assigned before the first dismiss(), because the dismiss
        // override writes to all five.
        startTimeText = contentView.findViewById(R.id.startTimeEditText)
        endTimeText = contentView.findViewById(R.id.endTimeEditText)
        scheduleNameEditText = contentView.findViewById(R.id.scheduleNameEditText)
        scheduleAddressEditText = contentView.findViewById(R.id.scheduleAddressEditText)
        remarkEditText = contentView.findViewById(R.id.remarkEditText)
        // picker is still null here, but it is set by initPicker at the end of init, before any
        // click can happen.
        startTimeText.setOnClickListener {
            position = 0
            picker?.show()
        }
        endTimeText.setOnClickListener {
            position = 1
            picker?.show()
        }
        contentView.findViewById<View>(R.id.add_schedule).setOnClickListener {
            // Only the first empty field in this order gets its toast, and submission stops there;
            // text that is all whitespace counts as empty after trim.
            var startTime = startTimeText.text?.toString()?.trim()
            if (TextUtils.isEmpty(startTime)) {
                ToastUtil.showToast(msg = context.getString(R.string.please_enter_the_meeting_start_time_first))
                return@setOnClickListener
            }
            var endTime = endTimeText.text?.toString()?.trim()
            if (TextUtils.isEmpty(endTime)) {
                ToastUtil.showToast(msg = context.getString(R.string.please_enter_the_meeting_end_time_first))
                return@setOnClickListener
            }
            var scheduleName = scheduleNameEditText.text?.toString()?.trim()
            if (TextUtils.isEmpty(scheduleName)) {
                ToastUtil.showToast(msg = context.getString(R.string.please_enter_the_meeting_name_first))
                return@setOnClickListener
            }
            var scheduleAddress = scheduleAddressEditText.text?.toString()?.trim()
            if (TextUtils.isEmpty(scheduleAddress)) {
                ToastUtil.showToast(msg = context.getString(R.string.please_enter_the_meeting_loaction_first))
                return@setOnClickListener
            }
            var remark = remarkEditText.text?.toString()?.trim()
            if (TextUtils.isEmpty(remark)) {
                ToastUtil.showToast(msg = context.getString(R.string.please_enter_the_meeting_remark_first))
                return@setOnClickListener
            }
            // Only an end time strictly earlier than the start is rejected, so equal start and end
            // times pass.
            val startLong = StringUtil.dateTransformToLong(startTime)
            if (StringUtil.dateTransformToLong(endTime) < startLong) {
                ToastUtil.showToast(msg = context.getString(R.string.please_check_your_start_time_and_end_time))
                return@setOnClickListener
            }
            // If both listeners are set, both receive the same values.
            mAddListener?.get()?.addSchedule(startTime, endTime, scheduleName, scheduleAddress, remark)
            mEditorListener?.get()?.editRemark(startTime, endTime, scheduleName, scheduleAddress, remark)
            // This also clears any values filled in through the setters, so they must be set again
            // before the next show. The click and focus locks the setters applied are not reset.
            dismiss()
        }
        fitSystemWindow()
        initPicker()
        // With clipping off, the window may extend past the screen bounds; together with
        // fitSystemWindow, this lets the popup cover the whole display.
        isClippingEnabled = false
        animationStyle = R.style.popup_animation
    }

    /**
     * Each string is split by StringUtil.splitWithDivider, and its first three parts go to the
     * picker as year, month and day. A result with fewer than three parts throws an index
     * exception. This has no effect if picker is null.
     */
    fun setRange(start: String, end: String) {
        var parts = StringUtil.splitWithDivider(start)
        picker?.setDateRangeStart(parts[0], parts[1], parts[2])
        var partsEnd = StringUtil.splitWithDivider(end)
        picker?.setDateRangeEnd(partsEnd[0], partsEnd[1], partsEnd[2])
    }


    private fun initPicker() {
        picker = DateTimePicker(context, DateTimePicker.HOUR_24)
        picker?.setTopLineColor(COLOR_TOP_LINE)
        picker?.setLabelTextColor(COLOR_LABEL)
        picker?.setDividerColor(COLOR_DIVIDER)
        picker?.setOnDateTimePickListener(object : OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(year: String?, month: String?, day: String?, hour: String?, minute: String?) {
                // Builds "year-month-day hour:minute" from the picker's strings; for example, hour
                // "09" and minute "05" end it with "09:05". A null part appears as the text
                // "null".
                val result =
                        year +
                        "-" + month +
                        "-" + day +
                        " " + hour +
                        ":" + minute

                // Any other position value drops the pick.
                when(position) {
                    0 -> startTimeText.text = result
                    1 -> endTimeText.text = result
                }
            }
        })
    }

    // Lets the popup lay out over the whole screen, status bar included
    private fun fitSystemWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If the reflective write fails, the error is only logged and the popup keeps its
            // default layout bounds.
            try {
                val mLayoutInScreen = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                mLayoutInScreen.isAccessible = true
                mLayoutInScreen.set(this, true)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Re-showing while visible goes through the dismiss override, so any text already entered is
     * cleared.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        if (isShowing) {
            dismiss()
        }
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        startTimeText.text = ""
        endTimeText.text = ""
        scheduleNameEditText.text = ""
        scheduleAddressEditText.text = ""
        remarkEditText.text = ""
        super.dismiss()
    }

    /**
     * Fills in the start time and makes the field unclickable so the picker cannot replace it;
     * returns this for chaining.
     */
    fun setStartTime(startTimeString: String?) : AddSchedulePopupWindow {
        startTimeText.text = startTimeString
        startTimeText.isClickable = false
        return this
    }

    fun setEndTime(endTimeString: String?) : AddSchedulePopupWindow {
        endTimeText.text = endTimeString
        endTimeText.isClickable = false
        return this
    }

    /**
     * Setting focusable to false stops the name from being edited; the address setter below does
     * the same.
     */
    fun setScheduleName(scheduleNameString: String?) : AddSchedulePopupWindow {
        scheduleNameEditText.text = scheduleNameString
        scheduleNameEditText.isFocusable = false
        return this
    }

    fun setScheduleAddress(scheduleAddressString: String?) : AddSchedulePopupWindow {
        scheduleAddressEditText.text = scheduleAddressString
        scheduleAddressEditText.isFocusable = false
        return this
    }
}
