/*
 * Hosts the merchants tab, where a radio group swaps the child content between a web page and the
 * online registration screen. onViewCreated first sizes the status-bar placeholder, then attaches
 * the radio listener, and only then checks the merchants button, so the listener loads the web
 * page as the first content. When changeFragment receives the web page class, the merchants button
 * is checked again so the radio state matches the shown content.
 */
package com.telvetra.app.mushroomstreet.home.merchants

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.WebFragment
import com.telvetra.app.mushroomstreet.merchants.registration_online.RegistrationOnlineFragment
import com.telvetra.base.BaseFragment
import com.telvetra.utils.StatusBarUtil

class MerchantsFragment : BaseFragment<MerchantsContract.IMerchantsView, MerchantsContract.IMerchantsPresenter>(), MerchantsContract.IMerchantsView {

    /**
     * One bundle is reused for every merchants click, and each click overwrites the same web_url
     * key before passing it on.
     */
    val bundle = Bundle()

    override fun createPresenter(): MerchantsPresenterImpl {
        return MerchantsPresenterImpl()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_merchants
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val placeHolderView = requireView().findViewById<View>(R.id.placeHolder)
        // The placeholder is as tall as the status bar, so the content below starts under it.
        placeHolderView.layoutParams.height = StatusBarUtil.getStatusBarHeight(context)

        val radioGroup = requireView().findViewById<RadioGroup>(R.id.radioGroup)

        // The listener runs only when the checked id changes, so tapping the button that is
        // already checked does not reload its content.
        radioGroup.setOnCheckedChangeListener({ group, checkedId ->
            when (checkedId) {
                R.id.merchants -> {
                    bundle.putString(
                        "web_url",
                        "http://guangfusw.com/#/Business?VNK=59684f55"
                    )

                    replaceFragment(
                        null,
                        WebFragment::class.java,
                        bundle = bundle
                    )
                }
                R.id.apply -> {
                    replaceFragment(
                        null,
                        RegistrationOnlineFragment::class.java
                    )
                }
            }
        })

        val merchants = requireView().findViewById<RadioButton>(R.id.merchants)
        // This must come after the listener is attached, because checking the button fires the
        // listener, and that is what opens the web page.
        merchants.isChecked = true
    }

    override fun changeFragment(fragmentClass: Class<out Fragment>) {
        if (fragmentClass == WebFragment::class.java) {
            val merchants = requireView().findViewById<RadioButton>(R.id.merchants)
            merchants.isChecked = true
        }
    }
}
