/*
 * Stand-in for the Persian date picker library's picked date (see PersianDatePickerDialog).
 */
package ir.hamsaa.persiandatepicker.api;

/**
 * Holds only the Persian year, month and day, while the library's date also gives month names and
 * the Gregorian date.
 */
public class PersianPickerDate {

    private final int year, month, day;

    public PersianPickerDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}
