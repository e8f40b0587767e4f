package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;

/**
 * Only Serializable, so unlike ServiceJobsModel it cannot be written into a Parcel.
 */
public class ServiceMeterReadingSlabModel implements Serializable {
    String ModelName = "";
    /**
     * The slab bounds are strings. Compared as text, "1000" sorts before "900", so parse them
     * before comparing. The "" default makes Integer.parseInt throw.
     */
    String MeterReadingSlabFrom = "";
    String MeterReadingSlabTo = "";
    String ServiceType = "";
    String ServiceSubType = "";
    /**
     * The type and subtype IDs default to 0 beside their names. Nothing in the class keeps an ID
     * and its name in step.
     */
    int ServiceTypeID = 0;
    int ServiceSubTypeID = 0;
    int modelID = 0;
    /**
     * Gets the 'ModelName' field.
     */
    public String getModelName() {
        return ModelName;
    }


    /**
     * Sets the 'ModelName' field.
     */
    public void setModelName(String value) {
        this.ModelName = value;
    }


    /**
     * Gets the 'MeterReadingSlabFrom' field.
     */
    public String getMeterReadingSlabFrom() {
        return MeterReadingSlabFrom;
    }


    /**
     * Sets the 'MeterReadingSlabFrom' field.
     */
    public void setMeterReadingSlabFrom(String value) {
        this.MeterReadingSlabFrom = value;
    }


    /**
     * Gets the 'MeterReadingSlabTo' field.
     */
    public String getMeterReadingSlabTo() {
        return MeterReadingSlabTo;
    }


    /**
     * Sets the 'MeterReadingSlabTo' field.
     */
    public void setMeterReadingSlabTo(String value) {
        this.MeterReadingSlabTo = value;
    }


    /**
     * Gets the 'ServiceType' field.
     */
    public String getServiceType() {
        return ServiceType;
    }


    /**
     * Sets the 'ServiceType' field.
     */
    public void setServiceType(String value) {
        this.ServiceType = value;
    }


    /**
     * Gets the 'ServiceSubType' field.
     */
    public String getServiceSubType() {
        return ServiceSubType;
    }


    /**
     * Sets the 'ServiceSubType' field.
     */
    public void setServiceSubType(String value) {
        this.ServiceSubType = value;
    }


    /**
     * Gets the 'ServiceTypeID' field.
     */
    public int getServiceTypeID() {
        return ServiceTypeID;
    }


    /**
     * Sets the 'ServiceTypeID' field.
     */
    public void setServiceTypeID(int value) {
        this.ServiceTypeID = value;
    }


    /**
     * Gets the 'ServiceSubTypeID' field.
     */
    public int getServiceSubTypeID() {
        return ServiceSubTypeID;
    }


    /**
     * Sets the 'ServiceSubTypeID' field.
     */
    public void setServiceSubTypeID(int value) {
        this.ServiceSubTypeID = value;
    }

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }
}
