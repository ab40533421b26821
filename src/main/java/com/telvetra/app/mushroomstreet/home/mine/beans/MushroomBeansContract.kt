/*
 * Defines the view–presenter contract for the mushroom beans screen. The view asks the presenter
 * for user info or a sign-in, and the presenter reports back through the doAfter callbacks,
 * showSuccess and refreshUI.
 */
package com.telvetra.app.mushroomstreet.home.mine.beans

import com.telvetra.app.mushroomstreet.home.mine.CheckInResultBean
import com.telvetra.app.mushroomstreet.home.mine.UserInfoBean
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.MushroomBeansParam
import com.telvetra.data.net.MushroomBeansSignUpParam

interface MushroomBeansContract {

    /**
     * Implemented by MushroomBeansPresenterImpl, which the activity creates in createPresenter.
     */
    interface IMushroomBeansPresenter : IBasePresenter<IMushroomBeansView> {
        /**
         * 获取蘑豆
         */
        fun requestMushroomBeans(param: MushroomBeansParam)

        /**
         * 获取签到信息和用户信息
         */
        fun requestUserInfo()

        /**
         * 用户单击签到按钮
         */
        fun onSignClick()
    }

    /**
     * MushroomBeansActivity implements this interface, so each callback updates its widgets.
     */
    interface IMushroomBeansView : IBaseView {
        /**
         * 获取签到信息结束
         */
        fun doAfterRequestMushroomBeansSignUpData(signUpData: List<MushroomBeansSignUpParam>?)

        /**
         * 获取用户信息结束
         */
        fun doAfterRequestUserInfo(info: UserInfoBean?)

        /**
         * 刷新页面ui显示
         */
        fun refreshUI()

        /**
         * 签到成功，获取服务器签到结果
         */
        fun showSuccess(data: CheckInResultBean?)
    }
}
