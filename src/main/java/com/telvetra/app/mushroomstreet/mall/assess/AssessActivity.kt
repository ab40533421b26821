/*
 * Lets the user review a purchased order item with star ratings, a text comment and optional
 * photos, then submits the review through the presenter. The order arrives as a parcelable extra
 * set by start and is reread by getOrderMessage. Photos go in a horizontal list whose add entry
 * opens the system picker, and onActivityResult appends each pick. Publishing either submits at
 * once or first asks the presenter to upload the photos. In the second case the presenter's
 * doAfterLoad callback then submits with the uploaded files, and doAfterAssessSuccess closes the
 * screen.
 */
package com.telvetra.app.mushroomstreet.mall.assess

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.borjabravo.simpleratingbar.SimpleRatingBar
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.app.mushroomstreet.util.StringCovertUtil
import com.telvetra.base.BaseActivity
import com.telvetra.data.json.GoodsAssessParam
import com.telvetra.data.net.ImageItem
import com.telvetra.img.GlideApp
import com.telvetra.oss.UpLoadFile
import com.telvetra.utils.FileUtils
import com.telvetra.utils.logger.Logger
import com.telvetra.utils.toast.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.ArrayList

import kotlin.math.ceil

class AssessActivity : BaseActivity<AssessContract.IAssessView,AssessContract.IAssessPresenter>(),AssessContract.IAssessView {

    companion object {
        private const val ORDER_ITEM_DATA = "order_item_data"
        /**
         * Request code matched in onActivityResult to recognise the picker result.
         */
        private const val REQUEST_CODE_FOR_IMAGE = 0X79

        fun start(activity: Activity, orderItemBean: OrderItemBean) {
            val startIntent = Intent(activity, AssessActivity::class.java)
            startIntent.putExtra(ORDER_ITEM_DATA,orderItemBean)
            activity.startActivity(startIntent)
        }
    }

    /**
     * Set in initView; the nullable calls in onActivityResult and the publish handler do nothing
     * until it is set.
     */
    private var adapter : AssessImageAdapter? = null

    override fun initView() {
        //显示相关配置
        getOrderMessage().goods_info?.apply {
            // Only the first goods entry's cover is shown, and nothing is shown when the list is
            // empty or null.
            if (size > 0) {
                GlideApp.with(findViewById<AppCompatImageView>(R.id.goods_icon)).load(this[0].cover_pic_url)
                    .into(findViewById<AppCompatImageView>(R.id.goods_icon))
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        adapter = AssessImageAdapter(this, 3)
            .apply {
                setOnItemChildClickListener { _, view, position ->

                    val imageItem = this.getItem(position) as ImageItem
                    // type -1 marks the "add image" item
                    if (imageItem.type == -1) {
                        // The picker opens only after both storage permissions are granted; a
                        // refusal leaves the list unchanged.
                        RxPermissions(this@AssessActivity)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe { granted ->
                                if (granted) {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_PICK
                                    intent.type = "image/*"
                                    startActivityForResult(intent, REQUEST_CODE_FOR_IMAGE)
                                }
                            }
                    }
                }
            }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            //评分相关
        findViewById<SimpleRatingBar>(R.id.description_match_rating).setOnRatingChangedListener { _, rating ->
            ToastUtil.showToast(text = "rating = $rating")
        }

        // 发布评价
        findViewById<TextView>(R.id.publish).setOnClickListener {
            adapter?.apply {
                // A list of one entry is treated as holding only the add entry, so nothing is
                // uploaded and the comment is sent directly below.
                if (this@AssessActivity.adapter?.data != null && this@AssessActivity.adapter?.data!!.size > 1) {
                    //多于1项时才有待上传的图片
                    val upLoadFiles = ArrayList<String>()
                    for (i in 0 until this@AssessActivity.adapter?.data!!.size) {
                        val imageItem = this@AssessActivity.adapter?.data!![i]
                        // Skips the add entry; other entries hold the URI set in onActivityResult,
                        // which is resolved to a file path for upload.
                        if (imageItem.type != -1) {
                            val filePath = FileUtils.getRealPathFromUri(this@AssessActivity, imageItem.uri!!)
                            Logger.d("%s %s ", this@AssessActivity.javaClass.name, filePath)
                            upLoadFiles.add(filePath)
                        }
                    }
                    // Stays visible until doAfterLoad hides it.
                    findViewById<FrameLayout>(R.id.progress_container).visibility = View.VISIBLE
                    mPresenter?.upLoadFile(upLoadFiles)
                    // Submission waits for doAfterLoad once the upload finishes, so it must not
                    // also run here.
                    return@setOnClickListener
                }
            }
            requestAssess(null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FOR_IMAGE && resultCode == RESULT_OK) {
            val imageItem = ImageItem()
            imageItem.uri = data?.data
            // Type 0 marks a picked photo, which the publish handler tells apart from the -1 add
            // entry.
            imageItem.type = 0
            adapter?.addData(imageItem)
        }
    }

    override fun doAfterLoad(images: List<UpLoadFile>?) {
        findViewById<FrameLayout>(R.id.progress_container).visibility = View.GONE
        // Called by the presenter after the upload; images become the comment pictures.
        requestAssess(images)
    }

    private fun requestAssess(files: List<UpLoadFile>?) {
        // The label lets order_id below read from the order rather than from the parameter being
        // built.
        getOrderMessage().apply order@{
            val paramsData = GoodsAssessParam().apply {
                token = this@AssessActivity.getToken()
                goods_info?.let {
                    if (it.size > 0 ) {
                        // Only the first goods entry's id is sent; it stays unset when there are
                        // no goods.
                        good_id = it.get(0).goods_id
                    }
                }
                order_id = this@order.order_id
                comment_txt = findViewById<AppCompatEditText>(R.id.comment).text.toString().trim()
                comment_pics = StringCovertUtil.list2String(files)
                // Each rating is rounded up to a whole-number string, so 3.5 becomes "4" and 4.0
                // stays "4".
                similar_rate = ceil(findViewById<SimpleRatingBar>(R.id.description_match_rating).rating).toInt().toString()
                service_rate = ceil(findViewById<SimpleRatingBar>(R.id.service_attitude_rating).rating).toInt().toString()
                shipping_rate = ceil(findViewById<SimpleRatingBar>(R.id.delivery_service_rating).rating).toInt().toString()
            }

            Logger.d("%s %s", this@AssessActivity.javaClass.name, paramsData.comment_pics)
            mPresenter?.requestAssess(paramsData)
        }
    }

    override fun doAfterAssessSuccess(result: Any?) {
        ToastUtil.showToast(text = "您的评论已发送")
        finish()
    }

    /**
     * Reads the extra on every call; the non-null return type makes a missing extra throw here.
     */
    private fun getOrderMessage() : OrderItemBean {
        return intent.getParcelableExtra(ORDER_ITEM_DATA)
    }

    override fun createPresenter(): AssessPresenterImpl {
        return AssessPresenterImpl()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_assess
    }
}
