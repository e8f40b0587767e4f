/*
 * Extends the competitor record with the submitting user's mobile, name, role id and role, so one
 * object carries both. Gson writes the inherited fields alongside these four, giving a single flat
 * JSON body.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

public class CustomerConnectCompetitorPayload extends CustomerConnectCompetitorResponse {

    @SerializedName("UserMobile")
    private String userMobile;

    @SerializedName("UserName")
    private String userName;

    /**
     * Primitive int, so it is 0 when never set, and Gson still writes it as 0.
     */
    @SerializedName("UserRoleid")
    private int userRoleid;

    @SerializedName("UserRole")
    private String userRole;

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRoleid() {
        return userRoleid;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRoleid(int userRoleid) {
        this.userRoleid = userRoleid;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
