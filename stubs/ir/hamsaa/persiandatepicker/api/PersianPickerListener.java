/*
 * Stand-in for the Persian date picker library's listener (see PersianDatePickerDialog).
 */
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {

    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
