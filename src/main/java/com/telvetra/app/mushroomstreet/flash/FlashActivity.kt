/*
 * Shows the splash layout, then opens the guide screen and finishes itself two seconds after
 * startup.
 */
package com.telvetra.app.mushroomstreet.flash

import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseActivity
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class FlashActivity : BaseActivity<IBaseView, IBasePresenter<IBaseView>>() {

    override fun getLayoutId(): Int = R.layout.activity_flash

    override fun initView() {
        super.initView()
        // interval ticks every 2000 ms with no initial emission, so the first tick arrives after
        // two seconds and triggers navigation.
        val disposable = Observable.interval(2000, TimeUnit.MILLISECONDS)
                .subscribe {
                    GuideActivity.start(this)
                    finish()
                }
        // Registered with the base activity so the subscription is tied to it.
        addSubscription(disposable)
    }
}
