package com.telvetra.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of tabs (text, optional icon above it) with an indicator line under the
 * selected one. Tabs share the width when they fit and scroll when they do not.
 */
public class XTabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        /** The tab's own view; callers may put their own touch handling on it. */
        public final TextView mView;
        private int position = -1;

        private Tab() {
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setTextColor(textColors);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mView.setPadding(dp(12), dp(6), dp(12), dp(6));
            mView.setCompoundDrawablePadding(dp(2));
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(Tab.this, true);
                }
            });
        }

        public Tab setText(@StringRes int resId) {
            mView.setText(resId);
            return this;
        }

        public Tab setIcon(@DrawableRes int resId) {
            mView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final ColorStateList textColors;
    private Tab selected;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;
    /** Indicator place: tab index plus the fraction of the way to the next tab. */
    private int indicatorPosition;
    private float indicatorOffset;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        TypedValue accent = new TypedValue();
        int color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFFFF4081;
        indicatorPaint.setColor(color);
        indicatorHeight = dp(2);
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{color, 0xFF666666});
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    /** Adds the tab at the end; the first tab added becomes the selected one. */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.mView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (selected == null) {
            selectTab(tab, false);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the indicator to position + positionOffset and scrolls the strip there; with
     * updateSelectedText the tab at position is also shown as selected. No listener is called.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        indicatorPosition = position;
        indicatorOffset = positionOffset;
        if (updateSelectedText) {
            for (Tab tab : tabs) {
                tab.mView.setSelected(tab.position == position);
            }
        }
        View tabView = tabs.get(position).mView;
        int target = tabView.getLeft() + (int) (positionOffset * tabView.getWidth())
                - (getWidth() - tabView.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
        invalidate();
    }

    /** One tab per page of the pager's adapter, titled by getPageTitle, kept in step both ways. */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = null;
        tabs.clear();
        strip.removeAllViews();
        selected = null;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Tab tab = newTab();
            tab.mView.setText(adapter.getPageTitle(i));
            addTab(tab);
        }
        if (!tabs.isEmpty()) {
            selectTab(tabs.get(Math.min(pager.getCurrentItem(), tabs.size() - 1)), false);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (viewPager == pager) {
                    setScrollPosition(position, positionOffset, false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (viewPager == pager && position < tabs.size()) {
                    selectTab(tabs.get(position), true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void selectTab(Tab tab, boolean notify) {
        Tab old = selected;
        selected = tab;
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        setScrollPosition(tab.position, 0f, true);
        if (!notify || listener == null) {
            return;
        }
        if (old == tab) {
            listener.onTabReselected(tab);
        } else {
            if (old != null) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(tab);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && selected != null) {
            setScrollPosition(indicatorPosition, indicatorOffset, false);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicatorPosition >= tabs.size()) {
            return;
        }
        View from = tabs.get(indicatorPosition).mView;
        float left = from.getLeft();
        float right = from.getRight();
        if (indicatorOffset > 0f && indicatorPosition + 1 < tabs.size()) {
            View to = tabs.get(indicatorPosition + 1).mView;
            left += (to.getLeft() - left) * indicatorOffset;
            right += (to.getRight() - right) * indicatorOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
