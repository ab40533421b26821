/*
 * Profile screen that shows avatar, nickname, birthday and sex as four SettingItemBtn rows, each
 * opening its own editor. Avatar changes go from a storage permission request to the system image
 * picker, then a square crop, then the presenter's upload. Birthday and sex come from wheel
 * pickers built on first use, and their choices go straight to the presenter; the nickname row
 * opens ChangeNameActivity. refreshUI redraws the rows from the shared userInfo on every onResume,
 * and it finds rows by position, so it depends on the order set in initView.
 */
package com.telvetra.app.mushroomstreet.setting.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.setting.menu.SettingItemBtn
import com.telvetra.base.BaseActivity
import com.telvetra.date_picker.base.DateUtils
import com.telvetra.date_picker.wheel.picker.DateTimePicker
import com.telvetra.date_picker.wheel.picker.WheelPicker
import com.telvetra.utils.FileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.Date

class UserInfoActivity :
    BaseActivity<UserInfoContract.IUserInfoView, UserInfoContract.IUserInfoPresenter>(),
    UserInfoContract.IUserInfoView, DateTimePicker.OnYearMonthDayTimePickListener {

    companion object {
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, UserInfoActivity::class.java))
        }

        /**
         * Request code that ties the image picker's result back to onActivityResult.
         */
        const val REQUEST_CODE_FOR_IMAGE = 121
    }

    /**
     * Both pickers are created on first use and then reused, so they keep their last state.
     */
    private var timePicker: DateTimePicker? = null
    private var sexPicker: SexPicker? = null


    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_setting_base_linear
    override fun userBaseAppBar() = true

    override fun initView() {
        setBaseTitleText("个人资料")
        // getBtn relies on this row order: 0 avatar, 1 nickname, 2 birthday, 3 sex.
        findViewById<LinearLayout>(R.id.mLinearContainer).apply {
            addView(SettingItemBtn(context).apply {
                setTitle("头像")
                setOnClickListener {
                    getImage()
                }
                // These starting values come from wx_avatar and wx_nickname; refreshUI in onResume
                // replaces them with avatar_url and nickname.
                setAvatar(userInfo.wx_avatar)
            })
            addView(SettingItemBtn(context).apply {
                setTitle("昵称")
                setOnClickListener {
                    ChangeNameActivity.start(this@UserInfoActivity)
                }
                setHint(userInfo.wx_nickname?:"")
            })
            addView(SettingItemBtn(context).apply {
                setTitle("生日")
                setOnClickListener {
                    onBirthClick()
                }
            })
            addView(SettingItemBtn(context).apply {
                setTitle("性别")
                setOnClickListener {
                    onSexClick()
                }
            })
        }
    }

    /**
     * Single-column wheel that reports its choice as a sex code string.
     */
    class SexPicker(
        activity: Activity?,
        val onConfirm: (sex: String) -> Unit
    ) : WheelPicker(activity) {
        /**
         * If the user confirms without moving the wheel, "1" is what gets sent.
         */
        var selected = "1"
        override fun makeCenterView(): View {
            return createWheelView().apply {
                setItems(arrayOf("男", "女", "保密"))
                // Index maps to code: 0 gives "1", 1 gives "2", 2 gives "3". refreshUI shows "3"
                // and any other value under its fallback label.
                setOnItemSelectListener { index ->
                    selected = (index + 1).toString()
                }
            }
        }

        override fun onSubmit() {
            onConfirm.invoke(selected)
        }
    }

    private fun onSexClick() {
        if (sexPicker == null) {
            sexPicker = SexPicker(this) {
                mPresenter?.setSex(it)
            }
        }
        sexPicker?.show()
    }

    private fun onBirthClick() {
        if (timePicker == null) {
            // Splits today's yyyy-MM-dd text into year, month and day; toInt drops leading zeros,
            // so a month of "03" becomes 3.
            val today = DateUtils.formatDate(Date(), "yyyy-MM-dd").split("-")
            timePicker = DateTimePicker(this, -1)
            // The range starts at the fixed year 1870.
            timePicker?.let { p ->
                p.setDateRangeStart(1870, 1, 1)
                // The latest pickable day is the day the picker was built; since the picker is
                // reused, that limit does not move while this activity lives.
                p.setDateRangeEnd(today[0].toInt(), today[1].toInt(), today[2].toInt())
                // Opens with today selected; hour and minute are zero, and onDateTimePicked
                // ignores them.
                p.setSelectedItem(today[0].toInt(), today[1].toInt(), today[2].toInt(), 0, 0)
                p.setOnDateTimePickListener(this)
            }
        }
        timePicker?.show()

    }

    /*
        Impl
     */

    override fun refreshUI() {
        getBtn(0).setAvatar(userInfo.avatar_url)//头像
        getBtn(1).setHint(userInfo.nickname)//昵称
        getBtn(2).setHint(userInfo.birthday)//生日
        getBtn(3).setHint(
            when (userInfo.sex) {
                "1" -> "男"
                "2" -> "女"
                else -> "未知"
            }
        )//性别
    }

    override fun onResume() {
        super.onResume()
        refreshUI()//在这里刷新头像和昵称
    }

    /**
     * The cast fails unless the child at that index is a SettingItemBtn, so the four rows must
     * stay the container's first children.
     */
    private fun getBtn(index: Int): SettingItemBtn {
        return findViewById<LinearLayout>(R.id.mLinearContainer).getChildAt(index) as SettingItemBtn
    }

    @SuppressLint("CheckResult")
    private fun getImage() {
        // Asks for both storage permissions; the picker opens only if the combined result is true,
        // and a denial does nothing.
        RxPermissions(this).request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .subscribe {
                if (it) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_PICK
                    intent.type = "image/*"
                    startActivityForResult(intent, REQUEST_CODE_FOR_IMAGE)
                }
            }
    }

    private fun crop(source: Uri) {
        // The crop output goes to a new file in the crop cache dir, named by the current
        // millisecond, so each crop writes its own file.
        UCrop.of(
            source, Uri.fromFile(
                File(
                    "${FileUtils.getCropCacheDirPath(
                        this
                    )}/${System.currentTimeMillis()}.jpeg"
                )
            )
        ).withAspectRatio(1f, 1f)
            .withMaxResultSize(800, 800).apply {
            // The crop is square and capped at 800x800. These options hide the bottom controls,
            // blank the title, paint the bars black and save as JPEG. The builder then launches
            // the crop screen, whose result returns with UCrop.REQUEST_CROP.
            UCrop.Options().apply {
                setHideBottomControls(true)
                setToolbarTitle("")
                setToolbarColor(Color.BLACK)
                setStatusBarColor(Color.BLACK)
                setCompressionFormat(Bitmap.CompressFormat.JPEG)
            }.let {
                withOptions(it)
            }
        }.start(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a successful pick that carries a URI leads to cropping; a cancelled pick is
            // ignored.
            requestCode == REQUEST_CODE_FOR_IMAGE && resultCode == Activity.RESULT_OK -> {
                data?.let { intent ->
                    intent.data?.let { uri -> crop(uri) }
                }
            }
            requestCode == UCrop.REQUEST_CROP -> {
                // Any result code other than RESULT_ERROR goes on, but the upload happens only if
                // the output URI extra is present.
                if (resultCode != UCrop.RESULT_ERROR) {
                    //剪切后
                    data?.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)?.let {
                        mPresenter?.uploadAvatar(it)
                    }
                }
            }
        }
    }


    /**
     * Joins the parts as year-month-day with hyphens, in whatever string form the picker supplies.
     */
    override fun onDateTimePicked(
        year: String?,
        month: String?,
        day: String?,
        hour: String?,
        minute: String?
    ) {
        //2010-06-04
        mPresenter?.setBirth("$year-$month-$day")
    }
}
