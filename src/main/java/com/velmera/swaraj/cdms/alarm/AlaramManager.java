/*
 * Schedules a daily wake-up broadcast to ReminderReciever at an "H:M" wall-clock time, and can
 * cancel and re-arm it. Every schedule goes through setRecurringAlarmUpload with request code
 * ALARM_TIME_REQ_CODE1 and the same receiver intent, so a new schedule replaces the earlier alarm
 * instead of adding a second one. setRecurringUpload skips AlarmManager and fires the receiver at
 * once with a plain broadcast.
 */
package com.velmera.swaraj.cdms.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.Calendar;

public class AlaramManager {

    private AlarmManager mAlarmManager;
    private Context context;

    public AlaramManager(Context context) {
        this.context = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void uploadUserData(String time) {
        setRecurringAlarmUpload(time);
    }

    public void removeAllReminder() {
        removeAllAlarm();
    }
    /**
     * Cancels the current alarm and schedules it again one hour after ALARM_TIME_UPLOAD_USER_DATA,
     * which itself stays as it is, so repeated calls give the same time.
     */
    private void removeAllAlarm() {
        Intent intent = new Intent(context, ReminderReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                AppConstants.ALARM_TIME_REQ_CODE1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(pendingIntent);

        String time = AppConstants.ALARM_TIME_UPLOAD_USER_DATA;
        String[] aTitle = (time.split(":"));
        // A value such as "14:30" becomes "15:00", so the minutes are dropped; an hour of 23 gives
        // "24:00", which the lenient Calendar in setRecurringAlarmUpload rolls to midnight of the
        // next day.
        if (aTitle.length > 0) {
            int aHour = StringUtils.getInt(aTitle[0]);
            time = (aHour + 1) + ":00";
        }
        setRecurringAlarmUpload(time);
    }


    /**
     * The time must contain a colon, because aTitle[1] is read without a length check. Seconds and
     * milliseconds keep the current clock's values.
     */
    private void setRecurringAlarmUpload(String time) {
        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());
        String[] aTitle = (time.split(":"));
        int aHour = StringUtils.getInt(aTitle[0]);
        int aMinute = StringUtils.getInt(aTitle[1]);
        updateTime.set(Calendar.HOUR_OF_DAY, aHour);
        updateTime.set(Calendar.MINUTE, aMinute);
        // If the time has already passed today, the first alarm moves to tomorrow; for example, a
        // call at 18:00 with "17:30" first fires tomorrow at 17:30 and then once a day.
        if (updateTime.getTimeInMillis() < System.currentTimeMillis())
            updateTime.add(Calendar.DAY_OF_MONTH, 1);

        int type = AppConstants.ALARM_TIME_REQ_CODE1;
        LogUtils.errorLog("Alarm is set for ", updateTime.get(Calendar.DAY_OF_MONTH) + "--" + updateTime.get(Calendar.HOUR_OF_DAY) + "--" + updateTime.get(Calendar.MINUTE));
        Intent myIntent = new Intent(context, ReminderReciever.class);
        // This uses the same request code and intent as removeAllAlarm, so that method's cancel
        // matches this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Use inexact repeating which is easier on battery (system can phase events and not wake at exact times)
        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * The receiver runs now, once, and the alarm schedule is left as it was.
     */
    public void setRecurringUpload()
    {
        Intent intent=new Intent(context, ReminderReciever.class);
        context.sendBroadcast(intent);
    }

}
