/*
 * Sends one profile field at a time (sex, birthday or avatar) to the user/editUserInfo endpoint
 * and, after the request succeeds, copies the new value into userInfo, calls apply() on it and
 * asks the view to refresh. An avatar change first uploads the file through AliOssUtils and only
 * then submits the uploaded name as the edit value. Every request goes through editUserInfo, which
 * sends the token with the edit_key and edit_value pair.
 */
package com.telvetra.app.mushroomstreet.setting.userinfo

import android.net.Uri
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import com.telvetra.oss.AliOssUtils
import com.telvetra.utils.logger.Logger
import io.reactivex.functions.Consumer

class UserInfoPresenter : RxPresenter<UserInfoContract.IUserInfoView>(), UserInfoContract.IUserInfoPresenter {

	/**
	 * These strings are sent as edit_key, and each one names the single field that a request
	 * changes.
	 */
	companion object {
		const val TYPE_AVATAR = "user_avatar"
		const val TYPE_NAME = "nickname"
		const val TYPE_SEX = "sex"
		const val TYPE_BIRTH = "birthday"
	}

	override fun setSex(sex: String) {
		editUserInfo(TYPE_SEX, sex) {
			userInfo.sex = sex
			userInfo.apply()
			mView?.refreshUI()
		}

	}

	override fun setBirth(birth: String) {
		editUserInfo(TYPE_BIRTH, birth) {
			userInfo.birthday = birth
			userInfo.apply()
			mView?.refreshUI()
		}
	}

	override fun uploadAvatar(uri: Uri) {
		val path = AliOssUtils.upLoadPath("users", token)
		path.addFile(uri.path).post({
			// An empty upload result skips the edit, so neither the server nor userInfo changes.
			if (it.isNotEmpty()) {
				editUserInfo(TYPE_AVATAR, it[0].uploadName) {
					Logger.d("%s %s", javaClass.name, it[0].toString())
					userInfo.avatar_url = it[0].uploadUrl
					userInfo.user_avatar = it[0].uploadName
					userInfo.apply()
					mView?.refreshUI()
				}
			}
		})
	}


	/**
	 * The success callback runs only from the subscribe success Consumer, so local state changes
	 * only after the server call completes.
	 */
	fun editUserInfo(paramName: String, paramValue: String, success: () -> Unit) {
		val map = HashMap<String, String>()
		map["token"] = token
		map["edit_key"] = paramName
		map["edit_value"] = paramValue
		val disposable = postAes("user/editUserInfo", map, object : ICallbackConvert<HttpResult<String>> {

		}).subscribe(Consumer { success() }, onError?.let { Consumer(it) })
		addSubscription(disposable)
	}

}
