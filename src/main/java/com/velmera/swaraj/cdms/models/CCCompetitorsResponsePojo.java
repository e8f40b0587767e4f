/*
 * Gson binds a JSON object into this wrapper, whose HistoryList array becomes a list of competitor
 * records. The list stays null when that key is absent.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CCCompetitorsResponsePojo {

    @SerializedName("HistoryList")
    private ArrayList<CustomerConnectCompetitorResponse> historyList;

    public ArrayList<CustomerConnectCompetitorResponse> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(ArrayList<CustomerConnectCompetitorResponse> historyList) {
        this.historyList = historyList;
    }
}
