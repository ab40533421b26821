/*
 * Hosts a screen with a back button and a radio group that switches one area between the
 * product-information and online-registration fragments through replaceFragment. initView wires
 * the back button to finish and the radio group to the fragment swap. It then shows the product
 * fragment once directly, so that content appears before any check change. Other screens open it
 * through start, which needs only the calling activity.
 */
package com.telvetra.app.mushroomstreet.merchants.parent

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RadioGroup
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.merchants.product_information.ProductInformationFragment
import com.telvetra.app.mushroomstreet.merchants.registration_online.RegistrationOnlineFragment
import com.telvetra.base.BaseActivity
import com.telvetra.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_investment_registration_information.*

class InvestmentRegistrationInformationActivity :
        BaseActivity<InvestmentRegistrationInformationContract.IInvestmentRegistrationInformationView, InvestmentRegistrationInformationContract.IInvestmentRegistrationInformationPresenter>(),
        InvestmentRegistrationInformationContract.IInvestmentRegistrationInformationView {

    override fun createPresenter(): InvestmentRegistrationInformationPresenterImpl {
        return InvestmentRegistrationInformationPresenterImpl()
    }


    override fun initWindow() {
        // Content is laid out without fitting system windows, then the status bar gets dark-theme
        // icons and a fixed colour.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#F5F5F5"))
    }

    override fun initView() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, id: Int) {
                // Ids other than the two known buttons change nothing. Both branches pass null as
                // the first argument to replaceFragment.
                when (id) {
                    R.id.product_Information -> replaceFragment(null, ProductInformationFragment::class.java)
                    R.id.registration_online -> replaceFragment(null, RegistrationOnlineFragment::class.java)
                }
            }

        })

        // The checked-change listener runs only when the checked button changes, so the first
        // fragment is shown here directly.
        replaceFragment(null, ProductInformationFragment::class.java)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_investment_registration_information
    }

    companion object {
        /**
         * No extras are put in the Intent, so the screen needs no input.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, InvestmentRegistrationInformationActivity::class.java))
        }
    }
}
