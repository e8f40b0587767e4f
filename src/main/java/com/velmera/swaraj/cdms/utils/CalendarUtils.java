/*
 * Converts between date and time text, Calendar values and display words such as month names,
 * ordinal suffixes and day-part labels. Most string inputs are day-first "dd-MM-yyyy" text, which
 * the methods split on "-" by position. Methods that take a "T" or a space read ISO-style
 * "yyyy-MM-dd" text, and the getFormatedDatefrom* methods also accept "/" separators. Month
 * helpers come in two numberings: 0-based like Calendar.MONTH, and 1-based as months are written.
 * The class holds no state besides pattern constants, and each method builds its own Calendar and
 * SimpleDateFormat and reads the clock when called. A parse failure is printed and usually turned
 * into 0, null or the unchanged input instead of being thrown.
 */
package com.velmera.swaraj.cdms.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    public static final String DATE_PATTERN = "dd";
    /**
     * Day-first pattern that most methods format with and that the splitting methods assume: part
     * 0 is the day, part 1 the month and part 2 the year, as in "05-03-2024".
     */
    public static final String DATE_STD_PATTERN = "dd-MM-yyyy";
    public static final String DATE_STD_PATTERN_NEW = "MM-dd-yyyy";
    public static final String DATE_TIME_STD_PATTERN1 = "dd-MM-yyyy HH:mm:ss";
    /**
     * Year-first with a 24-hour clock, used by getCurrentDateAsString and
     * getDateFromateFromString, so 2:30 PM on 5 March 2024 reads "2024-03-05 14:30:00".
     */
    public static final String DATE_TIME_STD_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * No separators, so the text has 2+2+4+2+2+2+3 = 17 digits, which still fits in a long (up to
     * 19 digits) when getCurrentTimeStamp converts it.
     */
    public static final String DATE_TIME_STAMP = "ddMMyyyyHHmmssSSS";

    /**
     * Takes a 0-based month as Calendar.MONTH gives it, so (2, 2024) returns "March 2024"; any
     * month outside 0-11 returns "" and the year is dropped too.
     */
    public static String getMonthAndYearString(int month, int year) {
        String status = "";
        switch (month) {
            case 0:
                status = "January " + year;
                break;
            case 1:
                status = "February " + year;
                break;
            case 2:
                status = "March " + year;
                break;
            case 3:
                status = "April " + year;
                break;
            case 4:
                status = "May " + year;
                break;
            case 5:
                status = "June " + year;
                break;
            case 6:
                status = "July " + year;
                break;
            case 7:
                status = "August " + year;
                break;
            case 8:
                status = "September " + year;
                break;
            case 9:
                status = "October " + year;
                break;
            case 10:
                status = "November " + year;
                break;
            case 11:
                status = "December " + year;
                break;
        }
        return status;
    }

    /**
     * Matches the whole text against three-letter names, ignoring case, and returns a 0-based
     * month, so "mar" gives 2. Any other text, including full names such as "March", falls through
     * to 0, the same value as "Jan"; a null name throws on the first equalsIgnoreCase.
     */
    public static int getnumberFromMonth(String monthname) {
        int month = 0;
        if (monthname.equalsIgnoreCase("Jan")) {
            month = 0;
        } else if (monthname.equalsIgnoreCase("Feb")) {
            month = 1;
        } else if (monthname.equalsIgnoreCase("Mar")) {
            month = 2;
        } else if (monthname.equalsIgnoreCase("Apr")) {
            month = 3;
        } else if (monthname.equalsIgnoreCase("May")) {
            month = 4;
        } else if (monthname.equalsIgnoreCase("Jun")) {
            month = 5;
        } else if (monthname.equalsIgnoreCase("Jul")) {
            month = 6;
        } else if (monthname.equalsIgnoreCase("Aug")) {
            month = 7;
        } else if (monthname.equalsIgnoreCase("Sep")) {
            month = 8;
        } else if (monthname.equalsIgnoreCase("Oct")) {
            month = 9;
        } else if (monthname.equalsIgnoreCase("Nov")) {
            month = 10;
        } else if (monthname.equalsIgnoreCase("Dec")) {
            month = 11;

        }
        return month;
    }

    /**
     * The US locale is fixed, so the output does not follow the device's default locale.
     */
    public static String getCurrentDateAsString() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STD_PATTERN, Locale.US);
        return sdf.format(new Date());
    }

    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        return sdf.format(new Date());
    }

    /**
     * The caller's pattern goes straight to SimpleDateFormat, whose constructor throws
     * IllegalArgumentException for an invalid pattern.
     */
    public static String getCurrentDate(String CurrentDateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(CurrentDateFormat, Locale.US);
        return sdf.format(new Date());
    }

    public static String getBeforeThrityDates() {
        // Calendar.add carries over month and year boundaries, so on 15-03-2024 this returns
        // "14-02-2024", counting 29 February.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        return sdf.format(cal.getTime());
    }

    /**
     * Same thirty-day step back as getBeforeThrityDates, but formatted with the caller's pattern.
     */
    public static String getBeforeThirtyDates(String dateformat) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat, Locale.US);
        return sdf.format(cal.getTime());
    }
    public static String getFirstDayofMonth() {
        Calendar cal = Calendar.getInstance();
        // Only the day field changes, so the month, year and time of day stay those of the current
        // moment.
        cal.set(cal.DAY_OF_MONTH, 1);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        return sdf.format(cal.getTime());
    }
    public static String getLastDayofMonth() {
        Calendar cal = Calendar.getInstance();
        // The current month's real length, so a leap-year February ends on the 29th
        cal.set(cal.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        return sdf.format(cal.getTime());
    }

    public static String getAfterThrityDates() {
        Calendar cal = Calendar.getInstance();
        // Thirty days ahead with carry-over, so on 15-03-2024 this returns "14-04-2024".
        cal.add(Calendar.DATE, 30);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        return sdf.format(cal.getTime());
    }

    /**
     * A negative count moves back and 0 gives today, for example -1 on 01-03-2024 returns
     * "29-02-2024".
     */
    public static String addDays(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        return sdf.format(cal.getTime());
    }

    /**
     * Parses "dd-MM-yyyy" by splitting and subtracts 1 from the month for Calendar's 0-based
     * field; the time of day is kept from now. "28-02-2023" gives "30-03-2023".
     */
    public static String getAfterThrityDates(String date) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, StringUtils.getInt(date.split("-")[2]));
        cal.set(Calendar.MONTH, StringUtils.getInt(date.split("-")[1]) - 1);
        cal.set(Calendar.DATE, StringUtils.getInt(date.split("-")[0]));
        cal.add(Calendar.DATE, 30);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        return sdf.format(cal.getTime());
    }

    /**
     * Same parsing as getAfterThrityDates(String) with a seven-day step, so "28-12-2023" gives
     * "04-01-2024". This formatter uses the default locale.
     */
    public static String getAfterSevenDates(String date) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, StringUtils.getInt(date.split("-")[0]));
        cal.set(Calendar.MONTH, StringUtils.getInt(date.split("-")[1]) - 1);
        cal.set(Calendar.YEAR, StringUtils.getInt(date.split("-")[2]));
        cal.add(Calendar.DATE, 7);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN);
        return sdf.format(cal.getTime());
    }
    /**
     * General form of the two methods above: "05-03-2024" with 10 gives "15-03-2024", and a
     * negative count moves back.
     */
    public static String getAfterSomeDates(String date,int days) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, StringUtils.getInt(date.split("-")[2]));
        cal.set(Calendar.MONTH, StringUtils.getInt(date.split("-")[1]) - 1);
        cal.set(Calendar.DATE, StringUtils.getInt(date.split("-")[0]));
        cal.add(Calendar.DATE, days);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        return sdf.format(cal.getTime());
    }

    public static String getCurrentOnlyDate() {
        // Only the day of the month, always two digits, so the 5th gives "05".
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        return sdf.format(new Date());
    }

    public static Date getDateAsDate() {
        return new Date();
    }

    public static String getCurrentMonString(){
        Calendar today=Calendar.getInstance();
        String month="";
        int year=today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads 2 and becomes 3 here.
        int m=today.get(Calendar.MONTH)+1;
        int date=today.get(Calendar.DATE);
        // Always two digits, from "01" to "12".
        if (m > 9){
            month=""+m;
        }
        else
            month="0"+m;

        return month;
    }

    /**
     * Reads the passed calendar's own date, not today's: Saturday and Sunday give "WeekEnd",
     * Monday to Friday give "WeekDay".
     */
    public static String getDayOfWeek(Calendar calendar) {
        String day = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                day = "WeekEnd";
                break;
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                day = "WeekDay";
                break;
            case Calendar.SATURDAY:
                day = "WeekEnd";
                break;
        }
        return day;
    }

    /**
     * Pads each part below 10 with one zero, so (9, 5) gives "09:05" and (14, 30) gives "14:30".
     */
    public static String getTimeAsString(int hour, int min) {
        String time = "";
        if (hour < 10)
            time += "0" + hour + ":";
        else
            time += hour + ":";
        if (min < 10)
            time += "0" + min;
        else
            time += min;
        return time;
    }

    /**
     * Splits at ':' and sums hours times 3600 plus minutes times 60, so "01:30" gives 5400; text
     * with fewer than two parts throws ArrayIndexOutOfBoundsException.
     */
    public static long getTimeStringAsMillSecs(String ClickedTime) {
        String[] splitTime = ClickedTime.split(":");
        return ((StringUtils.getInt(splitTime[0])) * 60 * 60 + StringUtils.getInt(splitTime[1]) * 60);
    }

    /**
     * Copies the characters at index 2 and 3, so "2024" gives "24"; text shorter than four
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String getyear(String s) {
        String year = "";
        char ch[] = new char[2];
        s.getChars(2, 4, ch, 0);

        for (int i = 0; i < 2; i++)
            year = year + ch[i];
        return year;
    }

    //get the current time (System time)
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar cal = Calendar.getInstance();
        return (sdf.format(cal.getTime()));
    }

    //get the current time (System time)
    public static String getCurrentTime12hrsformat() {
        // Twelve-hour clock with the US marker, so at 14:30 this returns "02:30 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        Calendar cal = Calendar.getInstance();
        return (sdf.format(cal.getTime()));
    }

    /**
     * Text without ":" is returned unchanged.
     */
    public static String getCurrentTime12hrsformat(String currentTime) {
        String output = currentTime;
        if (currentTime.contains(":")) {
            String[] spl = currentTime.split(":");
            if (spl.length > 0) {
                // The hour is turned into 12-hour form with an AM/PM marker, so "14:30" gives
                // "2:30 PM" and "09:05" gives "9:05 AM".
                if (StringUtils.getInt(spl[0]) > 12)
                    output = StringUtils.getInt(spl[0]) - 12 + ":" + spl[1] + " PM";
                else
                    output = StringUtils.getInt(spl[0]) + ":" + spl[1] + (StringUtils.getInt(spl[0]) == 12 ? " PM" : " AM");
            }
        }
        return output;
    }

    //get the current timestamp(System time Stamp)
    public static String getCurrentTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP, Locale.US);
        Calendar cal = Calendar.getInstance();
        // The 17 digits from DATE_TIME_STAMP go through StringUtils.getLong and are joined back
        // into text with "".
        return ("" + StringUtils.getLong(sdf.format(cal.getTime())));
    }

    //get the current date and time
    public static String getCurrentDateTime() {
        Date date = new Date();
        // Day-first date with a 24-hour time, as in "05-03-2024 14:30:00".
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STD_PATTERN1, Locale.US);
        return sdf.format(date);
    }

    /**
     * Keeps the date before "T", splits it as yyyy-MM-dd and reads the third part, the day, so
     * "2024-03-05T10:00:00" reads "05".
     */
    public static int getDateFromString(String dateString) {

        String date[] = dateString.split("T")[0].split("-");
        return StringUtils.getInt(date[2]);
    }

    /**
     * Reads part 0 of day-first "dd-MM-yyyy" text, so "05-03-2024" reads "05".
     */
    public static int getDayFromString(String dateString) {

        String date[] = dateString.split("-");
        return StringUtils.getInt(date[0]);
    }

    /**
     * Reads part 1, the month as written (1-based), so "05-03-2024" reads "03".
     */
    public static int getMonthFromString(String dateString) {

        String date[] = dateString.split("-");
        return StringUtils.getInt(date[1]);
    }

    /**
     * Reads part 2 of "dd-MM-yyyy", so "05-03-2024" reads "2024".
     */
    public static int getYearFromString(String dateString) {

        String date[] = dateString.split("-");
        return StringUtils.getInt(date[2]);
    }

    public static String diffOfTwoTime(Date a, Date b) {
        long diff = ((b.getTime() - a.getTime()) / 1000); // diff in sec
        long hours = diff / 60;
        long seconds = diff % 60;
        return hours + ":" + seconds;
    }

    /**
     * Both strings are parsed day-first; if either fails, a date stays null and the method returns
     * 0. The result is a minus b in whole days, with integer division truncating toward zero, so a
     * "10-03-2024" and b "05-03-2024" give 5, and swapping them gives -5.
     */
    public static int diffOfTwoDate(String a, String b) {
        SimpleDateFormat myFormat = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        Date Sdate = null;
        Date Edate = null;
        try {
            Sdate = myFormat.parse(a);
            Edate = myFormat.parse(b);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Get msec from each, and subtract.
        long diff = 0;
        int days = 0;
        if ((Sdate != null && Edate != null)) {
            diff = Sdate.getTime() - Edate.getTime();
            days = (int) (diff / (1000 * 60 * 60 * 24));
        }
        return days;
    }

        /**
         * Computes exactly what diffOfTwoDate computes, a minus b in whole days, with 0 on a parse
         * failure.
         */
        public static int diffOfTwoDateFollowUps(String a, String b) {
            SimpleDateFormat myFormat = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
            Date Sdate = null;
            Date Edate = null;
            try {
                Sdate = myFormat.parse(a);
                Edate = myFormat.parse(b);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Get msec from each, and subtract.
            long diff = 0;
            int days = 0;
            if ((Sdate != null && Edate != null)) {
                diff = Sdate.getTime() - Edate.getTime();
                days = (int) (diff / (1000 * 60 * 60 * 24));
            }
            return days;
    }

    /**
     * is < todays date return false;
     *
     * @param otherDate
     * @param myDate
     * @return
     */
    public static boolean lessThanTodayDate(String otherDate, String myDate) {
        // Returns true when myDate is the same day as otherDate or later, and false when it is
        // earlier; otherDate "05-03-2024" with myDate "04-03-2024" gives false. A parse failure
        // also returns false.
        String myformat = DATE_STD_PATTERN;
        boolean isTodayDate = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(myformat, Locale.US);
            Date Date = sdf.parse(otherDate);
            Date myTime = sdf.parse(myDate);
            if (myTime.before(Date)) {
                isTodayDate = true;
            } else {
                isTodayDate = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return !isTodayDate;
    }

    /**
     * Formats the given Date as "yyyy-MM-dd HH:mm:ss"; if formatting throws, null is returned.
     */
    public static String getDateFromateFromString(Date dateString) {

        String DATE_FORMAT_NOW = DATE_TIME_STD_PATTERN;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.US);
        String stringDate = null;

        try {
            stringDate = sdf.format(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringDate;
    }

    /**
     * Turns server date text into display text in one of three shapes, chosen by the separators
     * present. Any exception, such as a string with too few parts, makes the result null. The text
     * is also passed to LogUtils.errorLog before conversion.
     */
    public static String getFormatedDatefromString(String ServerDate) {
        try {
            LogUtils.errorLog(ServerDate, ServerDate);
            // Swapping the space for "T" sends "2024-03-05 10:00:00" down the ISO branch.
            if (ServerDate.contains(" "))
                ServerDate = ServerDate.replace(" ", "T");
            if (ServerDate.contains("T")) {
                // ISO branch: "2024-03-05T10:00" gives "05 Mar, 2024", with the month word from
                // getMonthFromNumber.
                String[] date = ServerDate.split("T")[0].split("-");
                ServerDate = date[2] + " " + getMonthFromNumber(StringUtils.getInt(date[1])) + ", " + date[0];
            } else if (ServerDate.contains("/")) {
                String[] date = ServerDate.split("/");
                // Slash text is read day-first and gets an ordinal suffix, so "05/03/2024" gives
                // "05th Mar 2024" and "01/03/2024" gives "01st Mar 2024".
                ServerDate = date[0] + getDateNotation(StringUtils.getInt(date[0])) + " " + getMonthFromNumber(StringUtils.getInt(date[1])) + " " + date[2];
            } else if (ServerDate.contains("-")) {
                String[] date = ServerDate.split("-");
                // Dash text without "T" is read year-first, so "2024-03-05" gives "05 Mar, 2024".
                ServerDate = date[2] + " " + getMonthFromNumber(StringUtils.getInt(date[1])) + ", " + date[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServerDate = null;
        }
        return ServerDate;
    }
    /**
     * Text with "T" gets the display form "05 Mar, 2024". Slash or dash text has its three parts
     * reversed and " 00:00:00" appended, so "05/03/2024" and "05-03-2024" both give "2024-03-05
     * 00:00:00". An exception gives null.
     */
    public static String getFormatedDatefromDate(String ServerDate) {
        try {
            LogUtils.errorLog(ServerDate, ServerDate);
            if (ServerDate.contains("T")) {
                String[] date = ServerDate.split("T")[0].split("-");
                ServerDate = date[2] + " " + getMonthFromNumber(StringUtils.getInt(date[1])) + ", " + date[0];
            } else if (ServerDate.contains("/")) {
                String[] date = ServerDate.split("/");
                ServerDate = date[2]+"-"+date[1]+"-"+date[0]+" 00:00:00";
            } else if (ServerDate.contains("-")) {
                String[] date = ServerDate.split("-");
                ServerDate = date[2]+"-"+date[1]+"-"+date[0]+" 00:00:00";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServerDate = null;
        }
        return ServerDate;
    }
    /**
     * Same choices as getFormatedDatefromDate, but the reversed parts get no time suffix, so
     * "05-03-2024" gives "2024-03-05".
     */
    public static String getFormatedDatefromDateCollections(String ServerDate) {
        try {
            LogUtils.errorLog(ServerDate, ServerDate);
            if (ServerDate.contains("T")) {
                String[] date = ServerDate.split("T")[0].split("-");
                ServerDate = date[2] + " " + getMonthFromNumber(StringUtils.getInt(date[1])) + ", " + date[0];
            } else if (ServerDate.contains("/")) {
                String[] date = ServerDate.split("/");
                ServerDate = date[2]+"-"+date[1]+"-"+date[0];
            } else if (ServerDate.contains("-")) {
                String[] date = ServerDate.split("-");
                ServerDate = date[2]+"-"+date[1]+"-"+date[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServerDate = null;
        }
        return ServerDate;
    }

    /**
     * Pads the day to two digits, adds its ordinal suffix and a 0-based month abbreviation, so (5,
     * 2) gives "05th Mar" and (21, 11) gives "21st Dec". A month outside 0-11 falls to the default
     * and gives "Jan".
     */
    public static String getweakDayForRoute(int date,int month){
        String day = ""+(date>9?date+"":"0"+date)+CalendarUtils.getDateNotation(date)+" ";

        switch (month){
            case 0:
                day+="Jan";
                break;
            case 1:
                day+="Feb";
                break;
            case 2:
                day+="Mar";
                break;
            case 3:
                day+="Apr";
                break;
            case 4:
                day+="May";
                break;
            case 5:
                day+="Jun";
                break;
            case 6:
                day+="Jul";
                break;
            case 7:
                day+="Aug";
                break;
            case 8:
                day+="Sep";
                break;
            case 9:
                day+="Oct";
                break;
            case 10:
                day+="Nov";
                break;
            case 11:
                day+="Dec";
                break;
                default:
                    day+="Jan";
                    break;
        }
        return day;
    }

    /**
     * Calendar.DATE is the day of the month of the current moment, so on the 5th this returns 5.
     */
    public static int getNumberODaysInMonth(){
       Calendar cal = Calendar.getInstance();
       return cal.get(Calendar.DATE);
    }

    /**
     * Parses "dd-MM-yyyy hh:mm:ss" and reformats the date alone, so "05-03-2024 10:15:00" gives
     * "05-03-2024". If parsing fails, the input is returned unchanged.
     */
    public static String dateFormat(String st) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_STD_PATTERN+" hh:mm:ss", Locale.US);
            SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
            Date date = sdf1.parse(st);
            st = sdf2.format(date);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return st;
    }

    /**
     * Day-first to year-first, so "05-03-2024" gives "2024-03-05"; a parse failure returns the
     * input unchanged.
     */
    public static String changeDateFormat(String currentFormat) {
        String requiredFormat = currentFormat;
        DateFormat formatter;
        Date date;
        formatter = new SimpleDateFormat(DATE_STD_PATTERN, Locale.US);
        try {
            date = formatter.parse(currentFormat);
            formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            requiredFormat = formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return requiredFormat;
    }

    public static long getDifferenceBtnTwoDates(String dateStart, String dateStop) {

        // The AM/PM marker is removed and the hour is read with the 12-hour "hh" pattern below.
        // PM times are then moved forward by twelve hours.
        boolean startPm = dateStart.contains(" PM");
        // Both PM flags are read before the markers are stripped, because the parse below cannot
        // tell AM from PM.
        boolean stopPm = dateStop.contains(" PM");
        if (dateStart.contains(" PM")) {
            dateStart = dateStart.replaceAll(" PM", "");
        } else if (dateStart.contains(" AM")) {
            dateStart = dateStart.replaceAll(" AM", "");
        }

        if (dateStop.contains(" PM")) {
            dateStop = dateStop.replaceAll(" PM", "");
        } else if (dateStop.contains(" AM")) {
            dateStop = dateStop.replaceAll(" AM", "");
        }
        // The "hh" field reads 12 as hour 0, so "05-03-2024 12:30:00 PM" parses as 00:30 and the
        // PM flag lifts it to 12:30, while "12:30:00 AM" stays at 00:30. Seconds are required by
        // this pattern.
        SimpleDateFormat format = new SimpleDateFormat(DATE_STD_PATTERN+" hh:mm:ss", Locale.US);
        long diffMinutes = 0;
        try {

            // For "05-03-2024 10:00:00 AM" to "05-03-2024 01:30:00 PM", d1 is 10:00 and d2 is
            // 01:30 plus twelve hours, 13:30, so the gap is 12,600,000 ms or 210 minutes.
            Date d1 = new Date(format.parse(dateStart).getTime() + (startPm ? 12 * 60 * 60 * 1000L : 0));
            Date d2 = new Date(format.parse(dateStop).getTime() + (stopPm ? 12 * 60 * 60 * 1000L : 0));

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            long diffSeconds = diff / 1000 % 60;
            // The whole gap is returned in minutes, so two times 2 h 5 min apart give 125. If
            // either string fails to parse, the result is 0.
            long diffMinutes1 = diff / (60 * 1000);
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            diffMinutes = diffMinutes1;

            System.out.println("startDate : " + d1);
            System.out.println("endDate : " + d2);
            System.out.println("different : " + diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffMinutes;
    }

    public static long getDifferenceBtnTwoDates24Hours(String dateStart, String dateStop) {

        // A PM hour other than 12 gains twelve, so "05-03-2024 02:15 PM" becomes "05-03-2024
        // 14:15:00" and 12 PM stays 12. Only the hour and minutes are kept; the seconds are always
        // rewritten as "00".
        if (dateStart.contains(" PM")) {
            dateStart = dateStart.replaceAll(" PM", "");
            String[] date=dateStart.split(" ");
            String[] time=date[1].split(":");
            int hrs= StringUtils.getInt(time[0])!=12?StringUtils.getInt(time[0])+12:StringUtils.getInt(time[0]);
            dateStart=date[0]+" "+hrs+":"+time[1]+":"+"00";
        } else if (dateStart.contains(" AM")) {
            dateStart = dateStart.replaceAll(" AM", "");
            dateStart = dateStart.replace(" 12:", " 00:");
        }

        if (dateStop.contains(" PM")) {
            dateStop = dateStop.replaceAll(" PM", "");
            String[] date=dateStop.split(" ");
            String[] time=date[1].split(":");
            int hrs= StringUtils.getInt(time[0])!=12?StringUtils.getInt(time[0])+12:StringUtils.getInt(time[0]);
            dateStop=date[0]+" "+hrs+":"+time[1]+":"+"00";
        } else if (dateStop.contains(" AM")) {
            dateStop = dateStop.replaceAll(" AM", "");
            dateStop = dateStop.replace(" 12:", " 00:");
        }
        // HH reads the 24-hour values built above. An AM string loses its marker and 12 AM becomes
        // hour 00; other AM hours go through as written.
        SimpleDateFormat format = new SimpleDateFormat(DATE_STD_PATTERN+" HH:mm:ss", Locale.US);
        long diffMinutes =0;
        try {

            Date d1 = format.parse(dateStart);
            Date d2 = format.parse(dateStop);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            long diffSeconds = diff / 1000 % 60;
            long diffMinutes1 = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            diffMinutes=diffMinutes1;

            System.out.println("startDate : " + d1);
            System.out.println("endDate : " + d2);
            System.out.println("different : " + diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffMinutes;
    }

    /**
     * Calendar.add clamps the day to the shorter month, so on 31-03-2023 this returns
     * "28-02-2023".
     */
    public static String getBeforeOneMonthsDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);
        return sdf.format(cal.getTime());
    }

    /**
     * Parses x with the caller's pattern in the default time zone and returns epoch milliseconds;
     * a parse failure leaves 0.
     */
    public static Long convertDateToTimestamp(String x, String format) {
        long time = 0;

        try {
            SimpleDateFormat f = new SimpleDateFormat(format, Locale.ENGLISH);
            time = f.parse(x).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns stop minus start in days as a float, so "01-03-2024" to "31-03-2024" gives 30.0 and
     * "05-03-2024" to "01-03-2024" gives -4.0. A parse failure returns 0.
     */
    public static float getDifferenceBtnTwoDates90Days(String dateStart, String dateStop) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);
        float diffDays = 0;
        try {
            Date d1 = format.parse(dateStart);
            Date d2 = format.parse(dateStop);
            //in milliseconds
            long diff = d2.getTime() - d1.getTime();
            diffDays =((float)diff)/(24*60*60*1000);
            System.out.println("startDate : " + d1);
            System.out.println("endDate : " + d2);
            System.out.println("different : " + diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffDays;
    }

    /**
     * Formats epoch milliseconds with the caller's pattern in the default time zone and default
     * locale.
     */
    public static String getDateFromMilliSeconds(long milliseconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * English ordinal suffix: 1, 21 and 31 take "st", 2 and 22 take "nd", 3 and 23 take "rd", and
     * every other value, including 11, 12 and 13, takes "th".
     */
    public static String getDateNotation(int date) {
        switch (date) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            case 21:
                return "st";
            case 22:
                return "nd";
            case 23:
                return "rd";
            case 31:
                return "st";
            default:
                return "th";
        }
    }

    /**
     * Takes Calendar day numbers, SUNDAY being 1 and SATURDAY 7; any other value returns "".
     */
    public static String getDayOfWeek(int week) {

        String day = "";
        switch (week) {
            case Calendar.SUNDAY:
                day = "Sunday";
                break;
            case Calendar.MONDAY:
                day = "Monday";
                break;
            case Calendar.TUESDAY:
                day = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                day = "Wednesday";
                break;
            case Calendar.THURSDAY:
                day = "Thursday";
                break;
            case Calendar.FRIDAY:
                day = "Friday";
                break;
            case Calendar.SATURDAY:
                day = "Saturday";
                break;
        }
        return day;
    }
    /**
     * Takes a 0-based Calendar month: the four listed months give 30, FEBRUARY gives 28, and any
     * other value, including one outside 0-11, gives 31.
     */
    public static int getTotalNumberDaysofMonth(int month){
        switch (month){
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                return 28;
                default:
                    return 31;
        }
    }

    /**
     * 0-based month to a three-letter name, so 2 gives "Mar"; outside 0-11 gives "".
     */
    public static String getMonthAsShortString(int month) {
        String status = "";
        switch (month) {
            case 0:
                status = "Jan";
                break;
            case 1:
                status = "Feb";
                break;
            case 2:
                status = "Mar";
                break;
            case 3:
                status = "Apr";
                break;
            case 4:
                status = "May";
                break;
            case 5:
                status = "Jun";
                break;
            case 6:
                status = "Jul";
                break;
            case 7:
                status = "Aug";
                break;
            case 8:
                status = "Sep";
                break;
            case 9:
                status = "Oct";
                break;
            case 10:
                status = "Nov";
                break;
            case 11:
                status = "Dec";
                break;
        }
        return status;
    }

    /**
     * 0-based month to a full name with a trailing space, so 2 gives "March "; outside 0-11 gives
     * "".
     */
    public static String getMonthAsString(int month) {
        String status = "";
        switch (month) {
            case 0:
                status = "January ";
                break;
            case 1:
                status = "February ";
                break;
            case 2:
                status = "March ";
                break;
            case 3:
                status = "April ";
                break;
            case 4:
                status = "May ";
                break;
            case 5:
                status = "June ";
                break;
            case 6:
                status = "July ";
                break;
            case 7:
                status = "August ";
                break;
            case 8:
                status = "September ";
                break;
            case 9:
                status = "October ";
                break;
            case 10:
                status = "November ";
                break;
            case 11:
                status = "December ";
                break;
        }
        return status;
    }
    /**
     * Same names and trailing space as getMonthAsString, but 1-based, so 3 gives "March "; outside
     * 1-12 gives "".
     */
    public static String getMonthAsStringForAssignment(int month) {
        String status = "";
        switch (month) {
            case 1:
                status = "January ";
                break;
            case 2:
                status = "February ";
                break;
            case 3:
                status = "March ";
                break;
            case 4:
                status = "April ";
                break;
            case 5:
                status = "May ";
                break;
            case 6:
                status = "June ";
                break;
            case 7:
                status = "July ";
                break;
            case 8:
                status = "August ";
                break;
            case 9:
                status = "September ";
                break;
            case 10:
                status = "October ";
                break;
            case 11:
                status = "November ";
                break;
            case 12:
                status = "December ";
                break;
        }
        return status;
    }


    /**
     * 1-based month as written in date text. The names are three letters except "June", "July" and
     * "Sept". The getFormatedDatefrom* methods build on this, and a number outside 1-12 gives "",
     * so "2024-13-05" would display as "05 , 2024".
     */
    public static String getMonthFromNumber(int month) {
        String status = "";
        switch (month) {
            case 1:
                status = "Jan";
                break;
            case 2:
                status = "Feb";
                break;
            case 3:
                status = "Mar";
                break;
            case 4:
                status = "Apr";
                break;
            case 5:
                status = "May";
                break;
            case 6:
                status = "June";
                break;
            case 7:
                status = "July";
                break;
            case 8:
                status = "Aug";
                break;
            case 9:
                status = "Sept";
                break;
            case 10:
                status = "Oct";
                break;
            case 11:
                status = "Nov";
                break;
            case 12:
                status = "Dec";
                break;
        }
        return status;
    }

    /**
     * Hours times 3600 plus minutes times 60 in int arithmetic, widened to long on return, so (1,
     * 30) gives 5400.
     */
    public static long getTimeAsMillSecs(int hours, int min) {
        return (hours * 60 * 60 + min * 60);
    }

    /**
     * Hours 0-11 give "Morning", 12-15 "Afternoon" and 16-18 "Evening"; any other value, including
     * 19-23, negatives and values above 23, gives "Night".
     */
    public static String getTimeNotation(int time) {
        String notation = "";
        switch (time) {
            case 12:
            case 13:
            case 14:
            case 15:
                notation = "Afternoon";
                break;
            case 16:
            case 17:
            case 18:
                notation = "Evening";
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                notation = "Morning";
                break;
            default:
                notation = "Night";
                break;
        }

        return notation;
    }

}
