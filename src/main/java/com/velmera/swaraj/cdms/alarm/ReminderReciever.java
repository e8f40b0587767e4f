package com.velmera.swaraj.cdms.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmera.swaraj.cdms.utils.LogUtils;

/**
 * Receives the sync alarm set by AlaramManager (and its one-off broadcast) and starts
 * UploadUserData, which uploads the prospects and then syncs transactions and masters. The
 * service checks the network itself and schedules the next alarm when the upload is accepted.
 */
public class ReminderReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, UploadUserData.class));
        } catch (IllegalStateException e) {
            // Android 8 and later refuse to start a service while the app is in the background.
            // The alarm repeats daily, so the sync runs at a later alarm or broadcast instead.
            LogUtils.errorLog("ReminderReciever", "Sync not started: " + e.getMessage());
        }
    }
}
