/*
 * Handles new Firebase Cloud Messaging tokens. It saves the token, a status marker and the current
 * date in preferences. If a user ID is stored, it then sends the token to the server's
 * update-device-key endpoint on a separate thread.
 */
package com.velmera.swaraj.cdms.services;

import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.webaccess.BuildJsonRequest;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FcmInstanceIDService extends FirebaseMessagingService implements DataListener {
    Preferences preferences;
    private CommonBL commonBL;

    public FcmInstanceIDService() {
    }

    /**
     * Called when a new FCM token is generated. Stores the token and, if a user
     * is logged in, sends it to the server.
     */
    @Override
    public void onNewToken(String regId) {
        super.onNewToken(regId);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        try {
            preferences.saveStringInPreference("GCM_KEY", regId);
            preferences.saveStringInPreference(Preferences.GCMKEY_SEND_STATUS, "Saved");
            preferences.saveStringInPreference("GCM_DATE", CalendarUtils.getCurrentOnlyDate());
            // A stored user ID of 0 means no user is logged in, so the token is only saved
            // locally.
            if (preferences.getIntFromPreference("UserId", 0) != 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread rereads both values from preferences and skips the request if
                        // either one is now empty or zero.
                        int userId = preferences.getIntFromPreference("UserId", 0);
                        String deviceKey = preferences.getStringFromPreference("GCM_KEY", "");
                        if (userId != 0 && !deviceKey.equalsIgnoreCase(""))
                            HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FcmInstanceIDService.this, ServiceMethods.WS_GET_UPDATE_DEVICE_KEY), BuildJsonRequest.getUpdateKeyRequest(userId, deviceKey));
                    }
                });
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataRetreived(Response response) {
    }
}
