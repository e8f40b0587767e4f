/*
 * Builds a month-and-year chooser as an alert dialog. newInstance stores the three numbers in the
 * fragment arguments, and onCreateDialog reads them back into a month picker and a year picker
 * placed side by side. Only the OK button reports the picked pair, through the listener given to
 * setListener; Cancel reports nothing.
 */
package com.velmera.swaraj.cdms.constants;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Picks a month and a year with two NumberPickers. The month is 1-based (1 = January) both in
 * newInstance and in the listener's monthOfYear; the day given to newInstance is passed back
 * unchanged, and the listener's view argument is null.
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * Keys of the argument Bundle; the arguments are kept when the fragment is recreated, so the
     * starting values survive a rotation.
     */
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";
    private static final String ARG_YEAR = "year";

    /**
     * Not part of the arguments, so after the fragment is recreated it is null until setListener
     * is called again, and OK then reports nothing.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public static MonthYearPickerDialog newInstance(int month, int day, int year) {
        MonthYearPickerDialog dialog = new MonthYearPickerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MONTH, month);
        args.putInt(ARG_DAY, day);
        args.putInt(ARG_YEAR, year);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final int day = args.getInt(ARG_DAY);
        int year = args.getInt(ARG_YEAR);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        final NumberPicker monthPicker = new NumberPicker(requireContext());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // getShortMonths returns thirteen entries, the last one empty for the Gregorian calendar;
        // keeping twelve matches the 1 to 12 range, so value 1 shows the first month's short name.
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        // Clamped into 1..12, so a stored 0 starts on the first month and 13 on the twelfth.
        monthPicker.setValue(Math.max(1, Math.min(12, args.getInt(ARG_MONTH))));

        final NumberPicker yearPicker = new NumberPicker(requireContext());
        // The range runs from twenty years before the earlier of the given and current years to
        // ten after the later one, so the given year always lies inside and setValue(year) shows
        // it unchanged.
        yearPicker.setMinValue(Math.min(year, currentYear) - 20);
        yearPicker.setMaxValue(Math.max(year, currentYear) + 10);
        yearPicker.setValue(year);

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), day);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
