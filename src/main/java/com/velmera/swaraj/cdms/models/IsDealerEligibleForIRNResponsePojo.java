/*
 * Gson fills a message and an eligibility flag from a response. There are no setters, and the flag
 * reads false when the key is absent.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

public class IsDealerEligibleForIRNResponsePojo {

    @SerializedName("Message")
    private String message;

    @SerializedName("IsEligible")
    private boolean isEligible;

    public boolean isIsEligible() {
        return isEligible;
    }

    public String getMessage() {
        return message;
    }
}
