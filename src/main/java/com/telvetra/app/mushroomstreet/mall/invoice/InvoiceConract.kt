/*
 * Declares the empty view and presenter contracts that link the invoice screen and its presenter.
 */
package com.telvetra.app.mushroomstreet.mall.invoice

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface InvoiceConract {

    interface IInvoiceView : IBaseView {

    }

    interface IInvoicePresenter : IBasePresenter<IInvoiceView> {

    }

}
