/*
 * Stand-in for the Persian date picker library's dialog, which no registry serves: a dialog with
 * year, month and day wheels in the Persian calendar. Android's ICU calendar with
 * "@calendar=persian" gives today's date and the length of each month.
 */
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

public class PersianDatePickerDialog {

    private final Context context;
    private String positive = "OK", negative = "Cancel", today = "Today";
    private boolean todayVisible;
    private int minYear, year, month, day;
    private PersianPickerListener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
        int[] now = today();
        minYear = now[0] - 100;
        setInitDate(now[0], now[1], now[2]);
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positive = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negative = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        today = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    public PersianDatePickerDialog setInitDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        return this;
    }

    public PersianDatePickerDialog setListener(PersianPickerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * There is no setMaxYear here, unlike the library, so the top year is always worked out by
     * show().
     */
    public void show() {
        // The years run from minYear to the year after today or after the first date shown.
        NumberPicker years = wheel(minYear, Math.max(today()[0], year) + 1), months = wheel(1, 12), days = wheel(1, 31);
        NumberPicker.OnValueChangeListener monthLength =
                (picker, before, after) -> days.setMaxValue(daysIn(years.getValue(), months.getValue()));
        years.setOnValueChangedListener(monthLength);
        months.setOnValueChangedListener(monthLength);
        select(years, months, days, new int[]{year, month, day});

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(years);
        wheels.addView(months);
        wheels.addView(days);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(positive, (dialog, which) -> listener.onDateSelected(
                        new PersianPickerDate(years.getValue(), months.getValue(), days.getValue())))
                .setNegativeButton(negative, (dialog, which) -> listener.onDismissed())
                .setOnCancelListener(dialog -> listener.onDismissed());
        if (todayVisible) builder.setNeutralButton(today, null);
        AlertDialog dialog = builder.show();
        if (todayVisible) {
            // Today moves the wheels and leaves the dialog open.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> select(years, months, days, today()));
        }
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }

    private static void select(NumberPicker years, NumberPicker months, NumberPicker days, int[] date) {
        years.setValue(date[0]);
        months.setValue(date[1]);
        days.setMaxValue(daysIn(date[0], date[1]));
        days.setValue(date[2]);
    }

    private static Calendar persian() {
        return Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
    }

    private static int[] today() {
        Calendar now = persian();
        // Under Robolectric the ICU calendar starts at the host's simulated clock (the epoch); the wall clock is today.
        now.setTimeInMillis(System.currentTimeMillis());
        return new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = persian();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
