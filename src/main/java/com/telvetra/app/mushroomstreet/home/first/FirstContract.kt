/*
 * Declares the contract for the first home page: the presenter's loadData(token) fetches data, and
 * the view receives the home page response and the product news list.
 */
package com.telvetra.app.mushroomstreet.home.first

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.net.ProductInformationResponse
import com.telvetra.data.net.mush.MushRoomResponse

interface FirstContract {
	interface IFirstView : IBaseView {
		fun setData(response: MushRoomResponse)
		/**
		 * The list is nullable and is passed on unchecked from the response wrapper.
		 */
		fun doAfterRequestProductionInformation(data: List<ProductInformationResponse>?)
	}

	interface IFirstPresenter : IBasePresenter<IFirstView> {
		fun loadData(token: String)
	}
}
