package com.telvetra.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import com.telvetra.utils.toast.ToastUtil

/**
 * QQ share through the system share intent (no QQ SDK).
 */
object ShareUtil {

    private const val QQ_PACKAGE = "com.tencent.mobileqq"

    /**
     * The image saved by the last shareImageToQQ; HomeActivity deletes it on destroy.
     */
    var uriToImage: Uri? = null

    fun shareQQ(activity: Activity, url: String) {
        startQQ(activity, Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url))
    }

    fun shareImageToQQ(bitmap: Bitmap, activity: FragmentActivity) {
        val saved = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "share", null) ?: return
        val uri = Uri.parse(saved)
        uriToImage = uri
        startQQ(activity, Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri))
    }

    private fun startQQ(activity: Activity, intent: Intent) {
        intent.setPackage(QQ_PACKAGE)
        if (intent.resolveActivity(activity.packageManager) == null) {
            ToastUtil.showToast(message = "请先安装QQ")
            return
        }
        activity.startActivity(intent)
    }
}
