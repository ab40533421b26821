/*
 * Draws a filled, anti-aliased circle centered in a view whose height is forced to equal its
 * width. Construction reads the color and diameter from styled attributes, then builds the paint
 * from the resolved color. The diameter only drives measurement; the drawn radius comes from the
 * measured width.
 */
package com.telvetra.widget.circle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.telvetra.autosize.utils.AutoSizeUtils
import com.telvetra.base.R

class CircleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : View(context, attrs, defStyleAttr) {

    private var mPaint: Paint? = null

    private var mNormalColor: Int? = ContextCompat.getColor(this.context, R.color.color_FFC5C5C5)
    private var mNormalDiameter: Float? = 7.5f

    init {
        // Must run before initPaint, which copies mNormalColor into the paint.
        initAttr(context, attrs)
        initPaint()
    }

    private fun initAttr(context: Context?, attrs: AttributeSet?) {
        val array = context?.obtainStyledAttributes(attrs, R.styleable.CircleView)
        mNormalColor = array?.getColor(R.styleable.CircleView_normal_circle_color, ContextCompat.getColor(context!!, R.color.color_FFC5C5C5))
        // When the attribute is absent the diameter falls back to 7.5dp converted to pixels,
        // replacing the raw 7.5f field default.
        mNormalDiameter = array?.getDimension(R.styleable.CircleView_normal_circle_diameter, AutoSizeUtils.dp2px(context, 7.5f).toFloat())

        array?.recycle()
    }

    private fun initPaint() {
        mPaint = Paint()
        mPaint?.isAntiAlias = true
        mPaint?.style = Paint.Style.FILL
        mPaint?.color = mNormalColor!!
    }

    // The view is square: its height always follows the measured width
    @SuppressLint("SwitchIntDef")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = 0
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        when (widthMode) {
            MeasureSpec.EXACTLY -> {
                widthSize = MeasureSpec.getSize(widthMeasureSpec)
            }
            else -> {
                // Any non-exact mode ignores the parent's size: a 20px diameter with 4px padding
                // on each side gives 28.
                widthSize = mNormalDiameter!!.toInt() + paddingLeft + paddingRight
            }
        }

        setMeasuredDimension(widthSize, widthSize)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.save()


        val centerX = measuredWidth / 2f
        val centerY = measuredHeight / 2f
        // A quarter of the width, so a 28px view draws a 14px-wide circle; padding is not
        // subtracted.
        val radius = measuredWidth / 4f

        canvas?.drawCircle(centerX, centerY, radius, mPaint!!)

        canvas?.restore()
    }
}
