/*
 * Submits an order's review and uploads review images, reporting each outcome to the attached view
 * only if one is present. requestAssess posts the review parameters through postAes and passes the
 * raw response to doAfterAssessSuccess. upLoadFile sends local file paths through AliOssUtils
 * under the "user" path with the current token, then passes the resulting UpLoadFile list to
 * doAfterLoad.
 */
package com.telvetra.app.mushroomstreet.mall.assess

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.GoodsAssessParam
import com.telvetra.data.net.HttpResult
import com.telvetra.oss.AliOssUtils
import com.telvetra.oss.UpLoadFile
import com.telvetra.utils.logger.Logger

import io.reactivex.functions.Consumer

class AssessPresenterImpl : RxPresenter<AssessContract.IAssessView>(),AssessContract.IAssessPresenter{


    override fun requestAssess(param: GoodsAssessParam) {
        val disposable = postAes("user/commentsOrder", param,object : ICallbackConvert<HttpResult<Any>>{})
                .subscribe(
                        Consumer {
                            // mView is nullable, so if no view is attached the success result is
                            // not shown and is only logged.
                            mView?.doAfterAssessSuccess(it)
                            Logger.d("%s %s",javaClass.name,it)
                        },
                        Consumer { onError(it) }
                )
        addSubscription(disposable)
    }

    override fun upLoadFile(filePaths: ArrayList<String>) {
        AliOssUtils.upLoadPath("user",getToken())
                .addFileList(filePaths)
                .post(Consumer<List<UpLoadFile>> {
                    mView?.doAfterLoad(it)
                    for (file in it){
                        Logger.d("%s %s",javaClass.name,it.toString())
                    }
                })
    }
}
