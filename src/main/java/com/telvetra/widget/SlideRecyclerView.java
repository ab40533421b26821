package com.telvetra.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * RecyclerView whose rows slide left to show a menu (the delete button).
 * Row layout contract: the item root is a horizontal ViewGroup as wide as the list, and its last
 * child (e.g. tv_delete) is laid out just past the right edge; the row is scrolled by that
 * child's width to reveal it. Only one row is open at a time; touching another row closes it.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /** Row under the current gesture, and the row that is left open. */
    private View touchedRow;
    private View openRow;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
            sliding = false;
            downX = lastX = e.getX();
            downY = e.getY();
            touchedRow = findChildViewUnder(downX, downY);
            menuWidth = menuWidthOf(touchedRow);
            if (openRow != null && openRow != touchedRow) {
                slideTo(openRow, 0);
                openRow = null;
            }
        }
        velocityTracker.addMovement(e);
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return startsSlide(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding && !startsSlide(e)) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int x = touchedRow.getScrollX() + (int) (lastX - e.getX());
                touchedRow.scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                boolean open = vx < -minFlingVelocity
                        || (vx <= minFlingVelocity && touchedRow.getScrollX() > menuWidth / 2);
                slideTo(touchedRow, open ? menuWidth : 0);
                openRow = open ? touchedRow : null;
                sliding = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** True once a move on a row with a menu is mostly horizontal and past the touch slop. */
    private boolean startsSlide(MotionEvent e) {
        if (!sliding && e.getActionMasked() == MotionEvent.ACTION_MOVE && menuWidth > 0
                && getScrollState() != SCROLL_STATE_DRAGGING) {
            float dx = e.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                sliding = true;
                lastX = e.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return sliding;
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        // A recycled row must come back closed.
        child.scrollTo(0, 0);
        if (child == openRow) {
            openRow = null;
        }
    }

    private static int menuWidthOf(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    private static void slideTo(View row, int scrollX) {
        ObjectAnimator.ofInt(row, "scrollX", scrollX).setDuration(200).start();
    }
}
