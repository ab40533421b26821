/*
 * Collects an old password, a new password and its confirmation in a full-screen popup, and passes
 * them to an OnCarryOutClickListener only after local checks pass. The init block inflates the
 * layout, keeps references to the three inputs, and sets size, focus, background and animation. It
 * then wires cancel to a plain dismiss and carry-out to validation. Carry-out stops at the first
 * failed check and shows a toast; on success it calls the listener and then dismisses.
 * showAtLocation clears every field first, so each showing starts empty.
 */
package com.telvetra.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import com.telvetra.base.R
import com.telvetra.utils.toast.ToastUtil

/**
 * des：底部修改密码
 */
class ResetPasswordPopupWindow(val context: Context, var listener: OnCarryOutClickListener) : PopupWindow(context) {

    private lateinit var mCancel: View
    private lateinit var mCarryOut: View
    private lateinit var mOldPasswordEditText: EditText
    private lateinit var mNewPasswordEditText: EditText
    private lateinit var mConfirmNewPasswordEditText: EditText

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_reset_password, null, false)

        mCancel = view.findViewById<View>(R.id.cancel)
        mCarryOut = view.findViewById<View>(R.id.carry_out)
        mOldPasswordEditText = view.findViewById(R.id.old_password_editText)
        mNewPasswordEditText = view.findViewById(R.id.new_password_editText)
        mConfirmNewPasswordEditText = view.findViewById(R.id.confirm_password_editText)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        fitSystemWindow()


        contentView = view

        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true

        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_FFFFFFFF)))

        animationStyle = R.style.popup_animation

        mCancel.setOnClickListener {
            dismiss()
        }

        // The checks run in a fixed order: empty old, empty new, empty confirmation, new equal to
        // old, then new different from the confirmation. Only the last two clear the inputs; the
        // empty checks keep what was typed. Example: old "abc", new " abd", confirmation "abd"
        // passes, because trimming removes the leading space before the comparison.
        mCarryOut.setOnClickListener {
            val oldPasswordStr = mOldPasswordEditText.text.toString().trim()
            if (TextUtils.isEmpty(oldPasswordStr)) {
                ToastUtil.showToast(R.string.please_input_old_password_first)

                return@setOnClickListener
            }

            val newPasswordStr = mNewPasswordEditText.text.toString().trim()
            if (TextUtils.isEmpty(newPasswordStr)) {
                ToastUtil.showToast(R.string.please_enter_new_password_first)

                return@setOnClickListener
            }

            val confirmPasswordStr = mConfirmNewPasswordEditText.text.toString().trim()
            if (TextUtils.isEmpty(confirmPasswordStr)) {
                ToastUtil.showToast(R.string.please_confirm_password_first)

                return@setOnClickListener
            }

            if (newPasswordStr == oldPasswordStr) {
                ToastUtil.showToast(R.string.the_new_password_cannot_be_the_same_as_the_old_password)

                resetInput()
                return@setOnClickListener
            }

            if (newPasswordStr != confirmPasswordStr) {
                ToastUtil.showToast(R.string.passwords_are_inconsistent_twice)

                resetInput()
                return@setOnClickListener
            }

            // The listener receives the trimmed values, and confirmPassword always equals
            // newPassword here because the check above passed.
            listener.onCarryOutClick(oldPasswordStr, newPasswordStr, confirmPasswordStr)

            dismiss()
        }
    }

    /**
     * Clears all three inputs. This runs after either mismatch check and before every show.
     */
    private fun resetInput() {
        mOldPasswordEditText.setText("")
        mNewPasswordEditText.setText("")
        mConfirmNewPasswordEditText.setText("")
    }

    /**
     * Dismisses a visible popup, then wipes the inputs before showing, so typed passwords never
     * carry over from one showing to the next.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {


        if (isShowing) {
            dismiss()
        }
        resetInput()
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * On Lollipop and later, sets PopupWindow's private mLayoutInScreen field to true by
     * reflection. If that fails, the stack trace is printed and nothing else happens.
     */
    private fun fitSystemWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val mLayoutInScreenFiled = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                mLayoutInScreenFiled.isAccessible = true
                mLayoutInScreenFiled.set(this, true)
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
     * Called only after every check passes, with trimmed values. The popup dismisses itself right
     * after this call.
     */
    interface OnCarryOutClickListener {
        fun onCarryOutClick(oldPassword: String, newPassword: String, confirmPassword: String)
    }
}
