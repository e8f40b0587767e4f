package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the agri news reply ({"Status", "Data": [...], "Message"}), read by Gson. A key
 * the reply leaves out reads as null.
 */
public class AgriNewsModel {

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    /**
     * Full URL of the picture; empty or null when the item has none.
     */
    @SerializedName("ImageName")
    private String imageName;

    /**
     * The article the row opens; empty or null when there is nothing to open.
     */
    @SerializedName("UrlLink")
    private String urlLink;

    /**
     * Shown as the server sends it.
     */
    @SerializedName("CreatedOn")
    private String createdOn;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
