/*
 * Provides a settings row view that inflates its own layout. A right-hand slot shows either a text
 * hint or an avatar image, never both. setHint and setAvatar each switch the slot by hiding the
 * other view, so whichever is called last decides what shows.
 */
package com.telvetra.app.mushroomstreet.setting.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.img.GlideApp

/**
 * 设置页面使用的按钮
 */
class SettingItemBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated straight into this FrameLayout, so the IDs looked up below are
        // children of this view.
        LayoutInflater.from(context).inflate(R.layout.layout_setting_btn_item, this)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.mBtnTitle).also {
            it.text = title
        }
    }

    fun setHint(hint: String?) {
        findViewById<TextView>(R.id.mBtnHint).also {
            it.text = hint

            // Showing a hint hides any avatar set earlier in the same slot.
            findViewById<ImageView>(R.id.mImageView).visibility = View.GONE

            it.visibility = View.VISIBLE
        }
    }

    fun setAvatar(avatar: String?) {

        findViewById<ImageView>(R.id.mImageView).also {

            it.visibility = View.VISIBLE

            // Showing an avatar hides any hint set earlier, the reverse of setHint.
            findViewById<TextView>(R.id.mBtnHint).visibility = View.GONE

            GlideApp.with(this).load(avatar).byAvatar().into(findViewById(R.id.mImageView))

        }
    }
}
