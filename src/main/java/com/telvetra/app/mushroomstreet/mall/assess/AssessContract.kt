/*
 * Links the review-posting screen to its presenter. The presenter uploads the chosen image paths
 * and submits a review, then reports back through doAfterLoad with the uploaded files and
 * doAfterAssessSuccess with the submit result.
 */
package com.telvetra.app.mushroomstreet.mall.assess

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.GoodsAssessParam
import com.telvetra.oss.UpLoadFile

interface AssessContract {
  interface IAssessView : IBaseView {
    fun doAfterLoad(images: List<UpLoadFile>?)
    fun doAfterAssessSuccess(result: Any?)
  }

  interface IAssessPresenter : IBasePresenter<IAssessView> {
    /**
     * 评价
     */
    fun requestAssess(param: GoodsAssessParam)

    /**
     * 上传图片
     */
    fun upLoadFile(filePaths: ArrayList<String>)
  }
}
