/*
 * One tractor product with its id, parent id, name, image name and a loosely typed SapId value,
 * filled by Gson or by setters.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

public class ProductItemPojo {

    @SerializedName("ParentId")
    private int parentId;

    @SerializedName("ImageName")
    private String imageName;

    /**
     * Declared as Object, so Gson picks the Java type from the JSON: a string becomes a String, a
     * number a Double and an object a map, while null stays null.
     */
    @SerializedName("SapId")
    private Object sapId;

    @SerializedName("TractorName")
    private String tractorName;

    @SerializedName("TractorId")
    private int tractorId;

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setSapId(Object sapId) {
        this.sapId = sapId;
    }

    public Object getSapId() {
        return sapId;
    }

    public void setTractorName(String tractorName) {
        this.tractorName = tractorName;
    }

    public String getTractorName() {
        return tractorName;
    }

    public void setTractorId(int tractorId) {
        this.tractorId = tractorId;
    }

    public int getTractorId() {
        return tractorId;
    }

    @Override
    public String toString() {
        return
                "ProductItemPojo{" +
                        "parentId = '" + parentId + '\'' +
                        ",imageName = '" + imageName + '\'' +
                        ",sapId = '" + sapId + '\'' +
                        ",tractorName = '" + tractorName + '\'' +
                        ",tractorId = '" + tractorId + '\'' +
                        "}";
    }
}
