/*
 * Holds one machine's model, serial number, colour, material and PDI date as strings behind plain
 * getters and setters, and is Serializable so Java serialization can write it whole. The setters
 * store whatever they are given, with no checks.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;

public class MachineryDetailsModel implements Serializable {
    /**
     * The two ID fields start as the text "0" while name, serial, colour, code and date start
     * empty, so an untouched instance reports "0" for its IDs and blank text elsewhere.
     */
    String machineryModelID = "0";
    String machineryModelName = "";
    String machinerySerialNumber = "";
    String machineryColor = "";
    String machineryMaterialID = "0";
    String machineryMaterialCode = "";
    /**
     * Kept as free text; nothing in this class parses or checks the date format.
     */
    String machineryPDIDate = "";

    public String getMachineryModelID() {
        return machineryModelID;
    }

    /**
     * Any value is accepted, null included, and the getter returns it as stored in place of the
     * "0" default.
     */
    public void setMachineryModelID(String machineryModelID) {
        this.machineryModelID = machineryModelID;
    }

    public String getMachineryModelName() {
        return machineryModelName;
    }

    public void setMachineryModelName(String machineryModelName) {
        this.machineryModelName = machineryModelName;
    }


    public String getMachinerySerialNumber() {
        return machinerySerialNumber;
    }

    public void setMachinerySerialNumber(String machinerySerialNumber) {
        this.machinerySerialNumber = machinerySerialNumber;
    }

    public String getMachineryColor() {
        return machineryColor;
    }

    public void setMachineryColor(String machineryColor) {
        this.machineryColor = machineryColor;
    }

    public String getMachineryMaterialID() {
        return machineryMaterialID;
    }

    public void setMachineryMaterialID(String machineryMaterialID) {
        this.machineryMaterialID = machineryMaterialID;
    }

    public String getMachineryMaterialCode() {
        return machineryMaterialCode;
    }

    public void setMachineryMaterialCode(String machineryMaterialCode) {
        this.machineryMaterialCode = machineryMaterialCode;
    }

    public String getMachineryPDIDate() {
        return machineryPDIDate;
    }

    public void setMachineryPDIDate(String machineryPDIDate) {
        this.machineryPDIDate = machineryPDIDate;
    }



}
