// Stand-in for the net.alhazmy13 HijriDatePicker library (not served by any registry): only the members the app calls.
package net.alhazmy13.hijridatepicker.date.hijri;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

/**
 * Picks an Umm al-Qura (Hijri) date with three pickers: year, month and day. As in
 * java.util.Calendar, months are 0-based in newInstance and in onDateSet; the month picker
 * shows them as 1-12. The day picker holds the length of the chosen month. The pickers carry
 * the tags "year", "month" and "day".
 */
public class HijriDatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    // years the Umm al-Qura tables cover
    private static final int MIN_YEAR = 1356, MAX_YEAR = 1500;

    private OnDateSetListener listener;
    private int year, month, day;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public static HijriDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        HijriDatePickerDialog dialog = new HijriDatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        yearPicker = picker("year", MIN_YEAR, MAX_YEAR, year);
        monthPicker = picker("month", 1, 12, month + 1);
        dayPicker = picker("day", 1, 30, day);
        updateDays();
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(change);
        monthPicker.setOnValueChangedListener(change);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);
        layout.addView(dayPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(HijriDatePickerDialog.this, yearPicker.getValue(),
                                    monthPicker.getValue() - 1, dayPicker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private NumberPicker picker(String tag, int min, int max, int value) {
        NumberPicker p = new NumberPicker(getActivity());
        p.setTag(tag);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        return p;
    }

    // the day picker ends at the length of the chosen Hijri month (29 or 30)
    private void updateDays() {
        int length = new UmmalquraCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, 1).lengthOfMonth();
        dayPicker.setMaxValue(length);
    }
}
