// Stand-in for the SimpleRatingBar library: a small working replacement, not the library.
package com.borjabravo.simpleratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in a row, filled up to the rating (whole stars, 0 to 5, starting at 0). Touching or
 * dragging over the stars sets the rating to the star under the finger and tells the listener.
 */
public class SimpleRatingBar extends View {

    private static final int STARS = 5;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float density;
    private float rating;
    private OnRatingChangedListener listener;

    /**
     * This stub reads nothing from attrs beyond what View itself takes: it always draws five amber
     * stars about 24 dp each and rates in whole stars only. The SimpleRatingBar library instead
     * reads its star count, colors, size and step size from these layout attributes.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        fill.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        border.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(density);
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * density);
        setMeasuredDimension(resolveSize(STARS * size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(cell, height) / 2 - density;
        float cy = getPaddingTop() + height / 2;
        for (int i = 0; i < STARS; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.4f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            canvas.drawPath(star, i < rating ? fill : border);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            float stars = (float) Math.ceil((event.getX() - getPaddingLeft()) / cellWidth());
            float value = Math.max(0, Math.min(STARS, stars));
            if (value != rating) {
                rating = value;
                invalidate();
                if (listener != null) {
                    listener.onRatingChanged(this, rating);
                }
            }
        }
        return true;
    }

    public interface OnRatingChangedListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating);
    }
}
