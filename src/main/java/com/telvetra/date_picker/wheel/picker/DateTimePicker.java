package com.telvetra.date_picker.wheel.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetra.date_picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year / month / day wheels, plus hour (0-23) and minute wheels in the 24 hour mode, inside the
 * WheelPicker dialog. The date stays inside the range set by setDateRangeStart/End: the month
 * and day wheels shrink at the ends of the range and to the length of the month.
 * Confirm passes zero-padded values ("2019", "06", "04", "09", "05") to the listener; in the
 * date-only mode hour and minute are null.
 */
public class DateTimePicker extends WheelPicker {

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    /** Time mode with a 24 hour time; any other mode (the callers use -1) is date only. */
    public static final int HOUR_24 = 3;
    private static final String[] LABELS = {"年", "月", "日", "时", "分"};

    private final boolean withTime;
    /** Selected year, month, day, hour, minute. */
    private final int[] values = new int[5];
    /** Value of the first row of each wheel. */
    private final int[] mins = new int[5];
    private final int[] start;
    private final int[] end;
    private final WheelView[] wheels = new WheelView[5];
    private int labelTextColor = 0xFF333333;
    private OnYearMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        withTime = timeMode == HOUR_24;
        Calendar now = Calendar.getInstance();
        values[0] = now.get(Calendar.YEAR);
        values[1] = now.get(Calendar.MONTH) + 1;
        values[2] = now.get(Calendar.DAY_OF_MONTH);
        values[3] = now.get(Calendar.HOUR_OF_DAY);
        values[4] = now.get(Calendar.MINUTE);
        start = new int[]{values[0] - 10, 1, 1};
        end = new int[]{values[0] + 10, 12, 31};
    }

    public void setDateRangeStart(int year, int month, int day) {
        start[0] = year;
        start[1] = month;
        start[2] = day;
        refresh();
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end[0] = year;
        end[1] = month;
        end[2] = day;
        refresh();
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        values[0] = year;
        values[1] = month;
        values[2] = day;
        values[3] = hour;
        values[4] = minute;
        refresh();
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        for (int i = 0; i < (withTime ? 5 : 3); i++) {
            final int slot = i;
            wheels[i] = createWheelView();
            wheels[i].setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    values[slot] = mins[slot] + index;
                    refresh();
                }
            });
            TextView label = new TextView(activity);
            label.setText(LABELS[i]);
            label.setTextColor(labelTextColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            layout.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            layout.addView(label);
        }
        refresh();
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDateTimePicked(String.valueOf(values[0]), pad(values[1]), pad(values[2]),
                    withTime ? pad(values[3]) : null, withTime ? pad(values[4]) : null);
        }
    }

    /** Brings the selection inside the range, then refills the wheels that exist. */
    private void refresh() {
        values[2] = Math.min(values[2], daysIn(values[0], values[1]));
        int date = values[0] * 10000 + values[1] * 100 + values[2];
        int[] bound = date < start[0] * 10000 + start[1] * 100 + start[2] ? start
                : date > end[0] * 10000 + end[1] * 100 + end[2] ? end : null;
        if (bound != null) {
            System.arraycopy(bound, 0, values, 0, 3);
            values[2] = Math.min(values[2], daysIn(values[0], values[1]));
        }
        if (wheels[0] == null) {
            return;
        }
        boolean firstYear = values[0] == start[0];
        boolean lastYear = values[0] == end[0];
        fill(0, start[0], end[0]);
        fill(1, firstYear ? start[1] : 1, lastYear ? end[1] : 12);
        int days = daysIn(values[0], values[1]);
        fill(2, firstYear && values[1] == start[1] ? start[2] : 1,
                lastYear && values[1] == end[1] ? Math.min(end[2], days) : days);
        if (withTime) {
            fill(3, 0, 23);
            fill(4, 0, 59);
        }
    }

    private void fill(int slot, int from, int to) {
        List<String> items = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            items.add(slot == 0 ? String.valueOf(v) : pad(v));
        }
        mins[slot] = from;
        wheels[slot].setItems(items);
        wheels[slot].setSelectedIndex(values[slot] - from);
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
