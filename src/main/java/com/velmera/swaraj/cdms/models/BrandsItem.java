/*
 * Holds one brand row decoded by Gson from the JSON keys named in the annotations; it has getters
 * only, so its values come solely from the parsed reply.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

/**
 * One tractor brand of the "Brands" list in CustomerConnectCompetitorResponse, read by Gson.
 */
public class BrandsItem {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    /**
     * Kept as the text received; no flag parsing happens here.
     */
    @SerializedName("IsCompetitor")
    private String isCompetitor;

    @SerializedName("IsActive")
    private String isActive;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIsCompetitor() {
        return isCompetitor;
    }

    public String getIsActive() {
        return isActive;
    }
}
