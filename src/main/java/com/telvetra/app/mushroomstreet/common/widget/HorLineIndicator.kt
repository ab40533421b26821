/*
 * Draws a horizontal bar whose filled length shows how far the user has moved through a ViewPager
 * or a horizontally scrolling RecyclerView. Binding computes a starting foreProgress and registers
 * this view as a listener. Each page or scroll callback then recomputes foreProgress as a fraction
 * of the width and invalidates the view, and onDraw paints a line of that length. foreColor is
 * read once from the HorLineIndicator styleable and defaults to white.
 */
package com.telvetra.app.mushroomstreet.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.telvetra.app.mushroomstreet.R

class HorLineIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    var foreProgress: Float = 0f
    private var foreColor: Int
    private var forePaint: Paint
    var maxSize: Int = 0
    var curPosition: Int = 0

    init {
        val typeArray = context.theme.obtainStyledAttributes(attrs, R.styleable.HorLineIndicator,
                defStyleAttr, 0)
        foreColor = typeArray.getColor(R.styleable.HorLineIndicator_foreColor, Color.parseColor("#FFFFFF"))
        typeArray.recycle()

        forePaint = Paint().apply {
            color = foreColor
        }
        maxSize = 1 //防止有人忘记setUpWidthViewPager()导致除0
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke width equals the view height and the line is drawn at mid-height, so it fills
        // the view vertically. It runs from x 0 to width times foreProgress.
        forePaint.strokeWidth = height.toFloat()
        val midHeight = height / 2f
        canvas.drawLine(0f, midHeight, width * foreProgress, midHeight, forePaint)
    }

    /**
     * 绑定ViewPager
     */
    fun setUpWidthViewPager(viewPager: ViewPager){
        // With no adapter the count falls back to 1. Progress counts the current page as filled:
        // with 5 pages and item 1 shown, the result is 2/5, so 0.4 of the width.
        maxSize = viewPager.adapter?.count ?: 1
        foreProgress = (viewPager.currentItem + 1f) / (maxSize)
        this.invalidate()

        viewPager.apply {
            // Removing the listener first stops repeated binding from registering it twice.
            removeOnPageChangeListener(this@HorLineIndicator)
            addOnPageChangeListener(this@HorLineIndicator)
        }
    }

    /**
     * 绑定RecyclerView
     */
    fun setUpWidthRecyclerView(recyclerView: RecyclerView){
        recyclerView.apply {
            removeOnScrollListener(rvScrollListener)

            val offset = computeHorizontalScrollOffset()
            val extent = computeHorizontalScrollExtent()
            val range = computeHorizontalScrollRange()
            // Progress is the right edge of the visible window divided by the total content
            // length. For example, offset 200, extent 400 and range 1000 give 0.6.
            foreProgress = (offset + extent) / range.toFloat()
            this@HorLineIndicator.invalidate()

            addOnScrollListener(rvScrollListener)
        }
    }

    private val rvScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val range = recyclerView.computeHorizontalScrollRange()
            val extent = recyclerView.computeHorizontalScrollExtent()
            val offset = recyclerView.computeHorizontalScrollOffset()
            foreProgress = (offset + extent) / range.toFloat()
            this@HorLineIndicator.invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The bar grows smoothly during a swipe: position 2 with offset 0.5 over 4 pages gives
        // 3.5/4, or 0.875.
        foreProgress = (position + positionOffset + 1) / maxSize
        this.invalidate()
    }

    override fun onPageSelected(position: Int) {
    }

}
