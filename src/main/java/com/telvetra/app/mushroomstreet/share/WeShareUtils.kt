/*
 * Turns a share request into a platform call. The WX and PYQ types build a WXMediaMessage around a
 * webpage or an image, wrap it in a SendMessageToWX.Req and send it through the application's
 * wxapi, while the QQ type goes to ShareUtil. Type codes come from ShareDialog, and any other
 * value does nothing. WeChat requests are dropped without notice when baseApplication or its wxapi
 * is null.
 */
package com.telvetra.app.mushroomstreet.share

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.support.v4.app.FragmentActivity
import com.telvetra.base.BaseApplication
import com.telvetra.utils.ShareUtil
import com.telvetra.utils.toast.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import io.reactivex.functions.Consumer

object WeShareUtils{


	const val APP_SHARE_URL_PREFIX = "http://www.app-share.example/#/app?id="

	/**
	 * web 分享
	 *
	 * @param type 分享方式
	 */
	fun shareWeb(url: String, bitmap: Bitmap?, title: String, content: String, type: Int, activity: Activity) {
		when (type) {
			ShareDialog.TYPE_WX, ShareDialog.TYPE_PYQ -> wxAndPyqShare(url, title, content, bitmap, type)
			ShareDialog.TYPE_QQ -> ShareUtil.shareQQ(activity, url)
		}
	}

	private fun wxAndPyqShare(url: String, title: String, content: String, bitmap: Bitmap?, type: Int) {
		//创建一个WXWebPageObject对象，用于封装要发送的Url// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		val webpage = WXWebpageObject().also {
			it.webpageUrl = url
		}
		val msg = WXMediaMessage(webpage).also {
			it.title = title
			it.description = content
			it.setThumbImage(bitmap)
		}

		val req = SendMessageToWX.Req().also {
			// The current time in milliseconds becomes the transaction id, so 1700000000000
			// becomes "1700000000000", and two requests made in the same millisecond share an id.
			it.transaction = System.currentTimeMillis().toString()
			it.message = msg
			// Inside this branch any type other than TYPE_WX can only be TYPE_PYQ, which selects
			// the timeline scene.
			it.scene = if (type == ShareDialog.TYPE_WX) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
		}
		//调用api接口发送数据到微信
		BaseApplication.baseApplication?.wxapi?.sendReq(req)
	}


	/**
	 * 分享图片
	 */
	fun sharePic(title: String, transaction: String, bitmap: Bitmap, type: Int, activity: FragmentActivity) {
		when (type) {
			ShareDialog.TYPE_WX, ShareDialog.TYPE_PYQ -> {
				//初始化一个WXImageObject对象，填写要分享的图片
				val imageObject = WXImageObject(bitmap)
				//用 WXImageObject 对象初始化一个 WXMediaMessage 对象
				val msg = WXMediaMessage(imageObject).also {
					it.title = title
					// The transaction parameter fills the message description, while the Req
					// transaction is again a timestamp.
					it.description = transaction
				}

				//构造一个Req
				val req = SendMessageToWX.Req().also {
					it.transaction = System.currentTimeMillis().toString()
					it.message = msg
					it.scene =  if (type == ShareDialog.TYPE_WX) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
				}
				//调用api接口，发送数据到微信
				BaseApplication.baseApplication?.wxapi?.sendReq(req)
			}
			ShareDialog.TYPE_QQ -> {
				// An exception thrown while creating or subscribing to the permission request is
				// caught and ignored, so the share then does not happen.
				try {
					// The QQ image share first requests storage read and write permission. A denial,
					// or a failed request stream in the second Consumer, shows a toast.
					RxPermissions(activity).request(
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					).subscribe(Consumer {
						// With several permissions, request() emits one combined Boolean, which is
						// true only if all of them are granted.
						if (it) ShareUtil.shareImageToQQ(bitmap, activity)
						else ToastUtil.showToast(text = "没有获取到存储权限,分享失败")
					}, Consumer {
						ToastUtil.showToast(text = "没有获取到存储权限,分享失败")
					})
				} catch (e: Exception) {
				}

			}
		}
	}
}
