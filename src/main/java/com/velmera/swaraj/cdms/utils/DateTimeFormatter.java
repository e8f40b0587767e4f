/*
 * Collects date and time pattern strings and helpers that parse, format, compare and shift
 * java.util.Date and Calendar values and turn millisecond or second counts into readable
 * durations. One shared instance is handed out by getInstance, and its patterns are public mutable
 * fields, so a change made through one caller is seen by all. Most helpers wrap their work in a
 * try block that prints the stack trace and returns a fallback: an empty string, null or false.
 * Parsing and formatting mostly use Locale.US, so digits and AM/PM markers do not vary with the
 * device language.
 */
package com.velmera.swaraj.cdms.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter {

    private static DateTimeFormatter instance = null;
    public String SERVER_DATE_FORMAT = "MMM dd yyyy hh:mmaa";
    public String LOCAL_DATE_FORMAT = "dd-MM-yyyy";
    public String LOCAL_DATE_FORMAT_NEW = "MM-dd-yyyy";
    public String SERVER_DATE_FORMAT_NEW = "dd/MM/yyyy";
    public String SERVER_DATE_FORMAT_RETURNS = "yyyy/MM/dd";
    public String SHOW_TIME_FORMAT = "hh:mm aa";
    public String PICKUP_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm";
    public String JOBCARD_SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public String COMPLEX_FORMAT = "dd-MM-yyyy HH:mm:ss";
    public String SERVER_DATETIME_FORMAT_WITH_T = "yyyy-MM-dd'T'HH:mm:ss";
    public String PICK_TIME_FORMAT = "HH:mm";
    public String TIME_RESERVATION_TO_SHOW = "hh:mm aaa";
    public String JOBCARD_EXP_DEL_SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public String JOBCARD_EXP_DEL_LOCAL_FORMAT = "dd-MM-yyyy hh:mm aa";
    /**
     * Three hours in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000, which fits the int arithmetic
     * done before widening to long.
     */
    public long MIN_DURATION_BEFORE_RESERVATION_IN_MILLI = 3 * 60 * 60 * 1000;

    /**
     * The ctx argument is not used; the first call creates the instance and later calls return it.
     */
    public static DateTimeFormatter getInstance(Context ctx) {
        if (instance == null) {
            instance = new DateTimeFormatter();
        }
        return instance;
    }

    public String formatDate(String format, String date, String formatExcepted) {
        // The two placeholder strings short-circuit to "N/A" before parsing; this check runs
        // outside the try, so a null date throws NullPointerException instead of returning an
        // empty string.
        if (date.equalsIgnoreCase("1900-01-01 00:00:00") || date.equalsIgnoreCase("1900-01-01")) {
            return "N/A";
        } else {
            String formattedDate = "";
            try {
                // Parses with the source pattern, then formats the same Date with the target
                // pattern; if parsing fails the caught exception leaves the result as an empty
                // string.
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                Date serverDate = sdf.parse(date);
                sdf = new SimpleDateFormat(formatExcepted, Locale.US);
                formattedDate = sdf.format(serverDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return formattedDate;
        }
    }


    /**
     * Returns null when the text does not match the pattern, so callers must check before using
     * the Date.
     */
    public Date returnDate(String date, String Myformat) {
        Date serverDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(Myformat, Locale.US);
            serverDate = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serverDate;

    }

    /**
     * Strictly later: equal Dates give false. A null argument makes compareTo throw, which is
     * caught, so the result is false.
     */
    public boolean isGreaterDate(Date date, Date date1) {
        boolean beforeDate = false;
        try {
            if (date.compareTo(date1) > 0) {
                beforeDate = true;
            } else {
                beforeDate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beforeDate;

    }

    /**
     * Like isGreaterDate, but equal Dates also give true; null again gives false.
     */
    public boolean isGreaterOrEqual(Date date, Date date1) {
        boolean beforeDate = false;
        try {
            if (date.compareTo(date1) > 0 || date.compareTo(date1) == 0) {
                beforeDate = true;
            } else {
                beforeDate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beforeDate;

    }

    /**
     * True when date is earlier than or equal to date1; null yields false.
     */
    public boolean isLessOrEqual(Date date, Date date1) {
        boolean afterDate = false;
        try {
            if (date.compareTo(date1) < 0 || date.compareTo(date1) == 0) {
                afterDate = true;
            } else {
                afterDate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return afterDate;

    }


    public String getCurrentDate(String Myformat) {
        String currentDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(Myformat, Locale.US);
            Date date = new Date();
            currentDate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDate;
    }

    public Date getCurrentDate() {
        return new Date();
    }

    /**
     * Builds an H:mm string from the current time shifted forward by the hours added below; the
     * hour is not padded while the minutes always show two digits, so 9 hours 5 minutes becomes
     * "9:05".
     */
    public String getTimeAfterFourHours() {

        //create the calender object with the current Date and time
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.HOUR_OF_DAY, 15);


        //Method .get(Calender.HOUR or MINUTE...) returns a integer value for that
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);


        //use a nice way to format the minutes so if there are 2 digit minutes use it without modifying but if only a one digit value use an additional "0"
        NumberFormat fmt = NumberFormat.getInstance();
        // Fixing both limits at 2 pads a single-digit minute with a leading zero and leaves 10 to
        // 59 unchanged.
        fmt.setMaximumIntegerDigits(2);
        fmt.setMinimumIntegerDigits(2);

        //now generate a new string value with the formated parameters
        return hours + ":" + (fmt.format(minutes));
    }

    /**
     * Shifts the given time by minutes then hours, carrying across the hour and day, and returns
     * the 24-hour time only: 23:50 plus 20 minutes and 1 hour gives "1:10".
     */
    public String getTimePostTime(int addMinutes, int addHours, Date time) {

        //create the calender object with the given time
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.add(Calendar.MINUTE, addMinutes);
        calendar.add(Calendar.HOUR_OF_DAY, addHours);

        //Method .get(Calender.HOUR or MINUTE...) returns a integer value for that
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);


        //use a nice way to format the minutes so if there are 2 digit minutes use it without modifying but if only a one digit value use an additional "0"
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMaximumIntegerDigits(2);
        fmt.setMinimumIntegerDigits(2);

        //now generate a new string value with the formated parameters
        return hours + ":" + (fmt.format(minutes));
    }

    /**
     * Unlike most helpers here, the formatter uses the device default locale.
     */
    public String getDateToString(Date date, String myFormat) {
        String dateString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            dateString = sdf.format(calendar.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Sets today's hour to 12 and minute to 0, so under the HH:mm pattern the result is "12:00".
     */
    public String getTimeAtTwelve() {
        //create the calender object with the current Date and time
        SimpleDateFormat formatter = new SimpleDateFormat(PICK_TIME_FORMAT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 00);

        calendar.add(Calendar.AM_PM, Calendar.AM);


        return formatter.format(calendar.getTime());
    }

    /**
     * Returns totalYears strings counting up from the current year, so 3 gives the current year
     * and the next two; 0 gives an empty array and a negative count throws
     * NegativeArraySizeException.
     */
    public String[] getFutureYears(int totalYears) {
        String[] years = new String[totalYears];

        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);


        for (int i = 0; i < totalYears; i++) {
            years[i] = "" + thisYear;
            thisYear++;
        }
        return years;
    }

    /**
     * A negative days value moves into the past; the Calendar carries across month and year ends.
     */
    public String getDateAfterParticularDays(String myFormat, int days) {
        String currentDate = "";
        //create the calender object with the current Date and time
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, days);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            currentDate = sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDate;
    }

    public int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Zero-based, as Calendar.MONTH is: January is 0.
        return calendar.get(Calendar.MONTH);
    }

    public int getCurrentDayofMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Splits the gap into days, hours, minutes and seconds by repeated division and remainder,
     * then reports only the largest non-zero unit: 90,061,000 ms is 1 day, 1 hour, 1 minute, 1
     * second and yields "1 days ago". A gap under one second, or a negative gap, yields an empty
     * string.
     */
    public String getTimeDifference(long createdDate, long currentDate) {
        System.out.println("startDate : " + createdDate);
        System.out.println("endDate : " + currentDate);
        long different = currentDate - createdDate;
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
        String dateDiff = "";
        if (elapsedDays > 0) {
            dateDiff = String.valueOf(elapsedDays) + " days ago";
        } else if (elapsedHours > 0) {
            dateDiff = String.valueOf(elapsedHours) + " hours ago";
        } else if (elapsedMinutes > 0) {
            dateDiff = String.valueOf(elapsedMinutes) + " minutes ago";
        } else if (elapsedSeconds > 0) {
            dateDiff = String.valueOf(elapsedSeconds) + " seconds ago";
        }
        return dateDiff;
    }

    /**
     * Builds "N hrs M minutes " with zero parts left out, adding seconds only when there are no
     * hours or minutes: 3725 gives "1 hrs 2 minutes " with the 5 seconds dropped, 45 gives "45
     * seconds" and 0 gives an empty string.
     */
    public String ConvertToTime(int seconds) {
        int hr = seconds / 3600;
        int rem = seconds % 3600;
        int mn = rem / 60;
        int sec = rem % 60;
        String hrStr = (hr == 0 ? "" : hr + " hrs ");
        String mnStr = (mn == 0 ? "" : mn + " minutes ");
        String secStr = (sec == 0 ? "" : sec + " seconds");

        String finalTime = hrStr + mnStr;
        if (sec != 0 && TextUtils.isEmpty(finalTime))
            finalTime = finalTime + secStr;
        return finalTime;
    }

    /**
     * Gives zero-padded clock digits and leaves off leading zero units: 3725 gives "01:02:05", 125
     * gives "02:05", 5 gives "05" and 0 gives an empty string.
     */
    public String ConvertToTimeDigits(int seconds) {
        int hr = seconds / 3600;
        int rem = seconds % 3600;
        int mn = rem / 60;
        int sec = rem % 60;
        String hrStr = String.format("%02d", hr) + ":";
        String mnStr = String.format("%02d", mn) + ":";
        String secStr = String.format("%02d", sec);


        String finalTime = "";
        if (hr != 0)
            finalTime = finalTime + hrStr;
        if (hr != 0 || mn != 0)
            finalTime = finalTime + mnStr;
        if (hr != 0 || mn != 0 || sec != 0)
            finalTime = finalTime + secStr;
        return finalTime;
    }

    public String convert24hrTo12hr(int hourOfDay, int minute) {

        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current date and seconds so only the given hour and minute
        // reach the output.
        calendar.clear();  // clear old values
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // With Locale.US and the hh:mm aaa pattern, (14, 5) becomes "02:05 PM".
        return new SimpleDateFormat(TIME_RESERVATION_TO_SHOW, Locale.US).format(calendar.getTime());
    }

    /**
     * Parses and re-formats with one pattern, so the text comes back in that pattern's layout,
     * with single-digit fields padded where the pattern has two letters; text that does not parse
     * gives an empty string.
     */
    public String formatDate(String date, String formatExcepted) {
        if (date.equalsIgnoreCase("1900-01-01 00:00:00") || date.equalsIgnoreCase("1900-01-01")) {
            return "N/A";
        } else {
            String formattedDate = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(formatExcepted, Locale.US);
                Date serverDate = sdf.parse(date);
                formattedDate = sdf.format(serverDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return formattedDate;
        }
    }

    /**
     * Strictly earlier; equal Dates or a null argument give false.
     */
    public boolean isDateLess(Date date, Date date1) {
        boolean beforeDate = false;
        try {
            if (date.compareTo(date1) < 0) {
                beforeDate = true;
            } else {
                beforeDate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beforeDate;

    }

    public Date getDateBeforeDays(int days) {
        //create the calender object with the current Date and time
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Sets the day of month to today's day minus days; a lenient Calendar carries values below
        // 1 into earlier months, so on the 3rd with days = 5 the result falls 5 days earlier in
        // the previous month.
        calendar.set(Calendar.DAY_OF_MONTH,
                Calendar.getInstance().get(Calendar.DATE) - days);
        return calendar.getTime();
    }


    /**
     * Returns whole hours between the two millisecond values, truncated toward zero: 90,061,000 ms
     * gives 25, and a negative gap gives a negative count.
     */
    public long getHoursDifference(long startDate, long endDate) {
        //milliseconds

        long different = endDate - startDate;


        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;

        long elapsedHours = different / hoursInMilli;


        return elapsedHours;
    }
}
