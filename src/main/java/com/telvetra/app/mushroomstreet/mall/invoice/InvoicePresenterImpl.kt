/*
 * The invoice screen's presenter, adding nothing beyond what RxPresenter supplies.
 */
package com.telvetra.app.mushroomstreet.mall.invoice

import com.telvetra.base.RxPresenter

class InvoicePresenterImpl : RxPresenter<InvoiceConract.IInvoiceView>(), InvoiceConract.IInvoicePresenter {


}
