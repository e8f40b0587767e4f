/*
 * Receives FCM messages, parses the JSON text in the "body" data entry, and passes it as the
 * "allData" string extra to GcmIntentService.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * Purpose: FcmBroadcastReceiver (FCM push notification receiver)
 */
public class FcmBroadcastReceiver extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Bundle bundle = new Bundle();
            // A missing "body" entry or text that is not a JSON object throws, and the catch below
            // drops the message.
            JSONObject data = new JSONObject(remoteMessage.getData().get("body")); //fcm notification format
            bundle.putString("allData", data.toString());
            Intent intent = new Intent(this, GcmIntentService.class);
            intent.putExtras(bundle);
            // On API 26 and above the work is queued through GcmIntentService.enqueueWork; older
            // versions start the service directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                GcmIntentService.enqueueWork(this, intent);
            else startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
