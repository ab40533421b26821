/*
 * Presenter for the registration-information screen that adds nothing to RxPresenter. The activity
 * creates one in createPresenter.
 */
package com.telvetra.app.mushroomstreet.merchants.parent

import com.telvetra.base.RxPresenter

class InvestmentRegistrationInformationPresenterImpl :
        RxPresenter<InvestmentRegistrationInformationContract.IInvestmentRegistrationInformationView>(),
        InvestmentRegistrationInformationContract.IInvestmentRegistrationInformationPresenter
