/*
 * Pairs the view and presenter types for the registration-information screen. Neither adds members
 * to the base view and presenter interfaces.
 */
package com.telvetra.app.mushroomstreet.merchants.parent

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface InvestmentRegistrationInformationContract {
    interface IInvestmentRegistrationInformationView : IBaseView

    interface IInvestmentRegistrationInformationPresenter : IBasePresenter<IInvestmentRegistrationInformationView>
}
