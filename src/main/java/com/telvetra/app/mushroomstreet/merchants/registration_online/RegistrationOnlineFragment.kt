/*
 * Online registration page: the submit button reads the message, name, mobile, email and address
 * fields, checks them in a fixed order, and stops at the first failure with a toast. Only when
 * every check passes and a login token exists does it build a RegistrationOnlineParam and hand it
 * to the presenter. When the presenter calls back, the page shows any message, clears the message
 * box and asks its parent fragment to switch to the web page.
 */
package com.telvetra.app.mushroomstreet.merchants.registration_online

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.widget.TextView

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.WebFragment
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.base.BaseFragment
import com.telvetra.data.json.RegistrationOnlineParam
import com.telvetra.util.StringUtil
import com.telvetra.utils.toast.ToastUtil

/**
 * @描述 在线报名页面
 */
class RegistrationOnlineFragment : BaseFragment<RegistrationOnlineContract.IRegistrationOnlineView, RegistrationOnlineContract.IRegistrationOnlinePresenter>(), RegistrationOnlineContract.IRegistrationOnlineView {
    override fun getLayoutId(): Int = R.layout.fragment_registration_online

    override fun createPresenter(): RegistrationOnlinePresenterImpl = RegistrationOnlinePresenterImpl()

    /**
     * The listener looks up views with requireView, which throws if the fragment has no view; by
     * this lifecycle point the view has been created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 设置点击事件
        this.requireView().findViewById<TextView>(R.id.submit)
                .setOnClickListener {
                    // 找到留言输入框
                    val message = this.requireView().findViewById<AppCompatEditText>(R.id.leave_a_message)

                    // Trimming means a message made only of spaces counts as empty and is rejected
                    // below.
                    val messageText = message.text.toString().trim()

                    // 先判断留言是否为空
                    if (TextUtils.isEmpty(messageText)) {
                        ToastUtil.showToast(R.string.please_input_message)
                        return@setOnClickListener
                    }

                    // 判断姓名是否为空
                    val etName = this.requireView().findViewById<AppCompatEditText>(R.id.name)

                    val name = etName.text.toString().trim()

                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToast(R.string.please_input_your_name_at_first)
                        return@setOnClickListener
                    }

                    // 判断手机号是否为空
                    val etMobile = this.requireView().findViewById<AppCompatEditText>(R.id.mobile)

                    val mobile = etMobile.text.toString().trim()

                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtil.showToast(R.string.please_input_your_mobile_at_first)
                        return@setOnClickListener
                    }

                    // The format check runs only after the empty check, so a blank mobile gets the
                    // specific prompt rather than the format error.
                    if (!StringUtil.isPhoneNumber(mobile)) {
                        ToastUtil.showToast(R.string.irregular_phone_numbers)
                        return@setOnClickListener
                    }

                    // 判断邮箱是否为空
                    val etMail = this.requireView().findViewById<AppCompatEditText>(R.id.mail)

                    val mail = etMail.text.toString().trim()

                    if (TextUtils.isEmpty(mail)) {
                        ToastUtil.showToast(R.string.please_input_your_mail_at_first)
                        return@setOnClickListener
                    }

                    if (!StringUtil.isEmail(mail)) {
                        ToastUtil.showToast(R.string.irregular_mail)
                        // Unlike the mobile check, a malformed email also clears its field; the
                        // other fields keep what the user typed.
                        etMail.setText("")
                        return@setOnClickListener
                    }

                    // 获取家庭住址
                    val etAddress = this.requireView().findViewById<AppCompatEditText>(R.id.address)

                    // Address has no check, so an empty string is sent as is.
                    val address = etAddress.text.toString().trim()

                    // 判断是否已登录
                    if (TextUtils.isEmpty(userInfo.token)) {
                        // The login check comes after all field checks, so the user is sent to log
                        // in only once the form is otherwise valid, and the typed values stay in
                        // place.
                        ToastUtil.showToast(R.string.please_login_at_first)

                        // 强制跳到登陆界面
                        LoginActivity.start(activity)

                        return@setOnClickListener
                    }

                    // Each trimmed value goes into one field of the param; the free-text message
                    // is sent as sign_text.
                    val param = RegistrationOnlineParam()

                    param.token = userInfo.token

                    param.address = address

                    param.mobile_phone = mobile

                    param.email = mail

                    param.name = name

                    param.sign_text = messageText

                    // If mPresenter is null, the tap ends here without a request or any feedback.
                    this.mPresenter?.requestRegistrationOnline(param)
                }
    }

    override fun doAfterRequestRegistrationOnline(message: String?) {
        // A null message shows no toast, but the page is still reset and switched; when there is
        // no parent fragment, the cast yields null and no switch happens.
        message?.let { ToastUtil.showToast(it) }
        // 重置页面
        this.requireView().findViewById<AppCompatEditText>(R.id.leave_a_message).setText("")

        // 跳转界面到报名网页
        val parentFragment = this.parentFragment as BaseFragment<*, *>?
        parentFragment?.changeFragment(WebFragment::class.java)
    }
}
