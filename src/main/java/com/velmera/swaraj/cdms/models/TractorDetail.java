package com.velmera.swaraj.cdms.models;

/**
 * One tractor row of the customer connect screen. Rows loaded from a saved record carry the
 * server's id and are marked not deletable; a row added on the screen keeps id "0" (a new item
 * for the server) and can be removed again.
 */
public class TractorDetail {

    private String id = "0";
    private String modelId;
    private String modelName;
    private String modelImage;
    private String manufactureYear;
    private String chassisNumber;
    private boolean deletable = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelImage(String modelImage) {
        this.modelImage = modelImage;
    }

    public String getManufactureYear() {
        return manufactureYear;
    }

    public void setManufactureYear(String manufactureYear) {
        this.manufactureYear = manufactureYear;
    }

    public String getChassisNumber() {
        return chassisNumber;
    }

    public void setChassisNumber(String chassisNumber) {
        this.chassisNumber = chassisNumber;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}
