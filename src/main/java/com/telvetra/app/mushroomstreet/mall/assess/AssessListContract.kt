package com.telvetra.app.mushroomstreet.mall.assess

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface AssessListContract {
  interface IAssessListView : IBaseView

  interface IAssessListPresenter : IBasePresenter<IAssessListView> {
    /**
     * page comes from the pager helper. isAll true asks for every assessment, and false asks only
     * for those with pictures.
     */
    fun requestAssess(token: String, page: Int, goods_id: String, isAll: Boolean, onResult: (List<AssessBean>) -> Unit, onError: () -> Unit)
  }
}
