/*
 * Wraps the platform date picker dialog in a chainable builder: getInstance stores the context,
 * the setters record a display format and optional minimum and maximum dates, and show builds and
 * opens the dialog. One Calendar is shared by every step, so setFromDate, setToDate and
 * setCurrentDate(long) all move the same date, and show opens the dialog on whatever that Calendar
 * holds. When the user picks a date, the Calendar is overwritten with it and all three listener
 * overloads are called in turn.
 */
package com.velmera.swaraj.cdms.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import com.velmera.swaraj.cdms.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker {
    private String dateFormat = "dd-MM-yyyy";
    /**
     * A value of 0 means no limit; show applies minDate and maxDate only when they are non-zero.
     */
    private Long minDate = 0L;
    private Long maxDate = 0L;

    private android.app.DatePickerDialog dialog = null;
    private Context context = null;
    private Calendar calender = Calendar.getInstance();

    public DatePicker setFormat(String format) {
        this.dateFormat = format;
        return this;
    }

    public DatePicker setMinimumDate(Long date) {
        this.minDate = date;
        return this;
    }

    public DatePicker setMaximumDate(Long date) {
        this.maxDate = date;
        return this;
    }

    /**
     * Adds to the shared Calendar rather than to today, so calls accumulate: setFromDate(-5) then
     * setToDate(10) gives a minimum of today minus 5 and a maximum of today plus 5, and the dialog
     * then opens on today plus 5.
     */
    public DatePicker setFromDate(int days) {
        calender.add(Calendar.DATE, days);
        setMinimumDate(calender.getTimeInMillis());
        return this;
    }

    /**
     * Needs the dialog built by show; called before show, dialog is still null.
     */
    public DatePicker setCurrentDate(int year, int month, int day) {
        dialog.updateDate(year, month, day);
        return this;
    }

    public DatePicker setCurrentDate(long value) {
        calender.setTimeInMillis(value);
        return this;
    }

    public DatePicker setToDate(int days) {
        calender.add(Calendar.DATE, days);
        setMaximumDate(calender.getTimeInMillis());
        return this;
    }

    public DatePicker show(final OnDateSetListener onDateSetListener) {
        calender.add(Calendar.DATE, 0);
        dialog = new android.app.DatePickerDialog(context, R.style.datePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calender.set(Calendar.YEAR, year);
                        calender.set(Calendar.MONTH, monthOfYear);
                        calender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Uses the device default locale, so text fields such as month names
                        // follow the user's language.
                        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
                        onDateSetListener.onDateSet(view, formatter.format(calender.getTime()));
                        onDateSetListener.onDateSet(view, year, monthOfYear, dayOfMonth);
                        onDateSetListener.onDateSet(view, calender, formatter.format(calender.getTime()));
                    }
                }, calender.get(Calendar.YEAR),
                calender.get(Calendar.MONTH),
                calender.get(Calendar.DAY_OF_MONTH));
        if (maxDate != 0)
            dialog.getDatePicker().setMaxDate(maxDate);

        if (minDate != 0)

            dialog.getDatePicker().setMinDate(minDate);
        dialog.setTitle("");
        dialog.show();
        return this;
    }


    public static DatePicker getInstance(Context context) {
        DatePicker picker = new DatePicker();
        picker.context = context;
        return picker;
    }


    /**
     * Only the String overload must be overridden; the other two default to doing nothing.
     */
    public abstract static class OnDateSetListener {
        public abstract void onDateSet(android.widget.DatePicker view, String formatedDate);

        public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {

        }

        public void onDateSet(android.widget.DatePicker view, Calendar calender, String formatedDate) {

        }
    }
}
