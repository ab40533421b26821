/*
 * 签到成功弹窗：显示头像以及连续天数、累计天数和累计积分三个数字。调用方通过 show(avatar, …) 传入数值，它先把数值存进字段再调用 Dialog.show()，之后
 * onCreate 把字段绑定到布局上。分享按钮先关闭弹窗再执行 onShareClick 回调，关闭按钮只关闭弹窗。
 */
package com.telvetra.app.mushroomstreet.home.mine

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.telvetra.app.mushroomstreet.R
import com.telvetra.img.GlideApp

/**
 * 签到成功页
 */
class CheckSuccessDialog(context: Context,val onShareClick:()->Unit):Dialog(context) {

    /**
     * null until show(...) stores a value; Glide loads whatever this field holds when onCreate
     * runs.
     */
    var avatar:String?=null
    var consecutiveDays = 0
    var totalDays = 0
    var totalPoints = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_check_in_success)

        val mShareBtn: TextView = findViewById(R.id.mShareBtn)
        mShareBtn.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback starts with the
            // dialog already closed.
            dismiss()
            onShareClick()
        }
        val mCloseBtn: ImageView = findViewById(R.id.mCloseBtn)
        mCloseBtn.setOnClickListener {
            dismiss()
        }

        val mAvatarImg: ImageView = findViewById(R.id.mAvatarImg)
        GlideApp.with(mAvatarImg.context).load(avatar).byAvatar()
            .into(findViewById<ImageView>(R.id.mAvatarImg))

        val mLianXuText: TextView = findViewById(R.id.mLianXuText)
        // Shows the raw number. For example, consecutiveDays 3 is displayed as "3".
        mLianXuText.text = consecutiveDays.toString()

        val mTotalDayText: TextView = findViewById(R.id.mTotalDayText)
        mTotalDayText.text=totalDays.toString()

        val mTotalPointText: TextView = findViewById(R.id.mTotalPointText)
        mTotalPointText.text=totalPoints.toString()
    }

    /**
     * consecutiveDays, totalDays and totalPoints fill the consecutive-days, total-days and
     * total-points texts. A Dialog runs onCreate only on its first show.
     */
    fun show(avatar: String, consecutiveDays:Int,totalDays:Int,totalPoints:Int) {
        // The values are stored before show() because onCreate reads these fields when it fills
        // the views.
        this.avatar = avatar
        this.consecutiveDays=consecutiveDays
        this.totalDays=totalDays
        this.totalPoints=totalPoints

        show()
    }


}
