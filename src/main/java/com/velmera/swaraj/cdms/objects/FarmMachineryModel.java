/*
 * Holds the machinery details as one serializable record: an interested model, an exchanged brand
 * and model, the allotted machine's chassis, engine, colour and model, and the installer with an
 * install date. Each field starts with a non-null default, so a new object can be read through its
 * getters without null checks. Each getter and setter reads or writes only its own field, with no
 * validation or link between fields, so they can be called in any order.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;

public class FarmMachineryModel implements Serializable {
    String interestedModelName = "";
    String interestedModelID = "";
    String interestedModelImage = "";
    /**
     * Amounts are kept as text and default to "0" rather than empty, so a caller that parses one
     * before any setter runs gets zero instead of a parse failure.
     */
    String interestedModelAmount = "0";

    String exchangedBrandName = "";
    /**
     * The brand ID is also text defaulting to "0", while the interested model ID defaults to
     * empty, so a test for an unset ID has to match the default of that particular field.
     */
    String exchangedBrandID = "0";
    String exchangedModelImage = "";
    /**
     * Purchase year is free text with an empty default; nothing here checks that it holds a year.
     */
    String exchangedModelPurchaseYear = "";
    String exchangedModelAmount = "0";

    /**
     * These four fields begin with a capital letter, so their setters can assign without this
     * because the parameter names differ in case.
     */
    String AllotmentMachineryChasisNo = "";
    String AllotmentMachineryEngineNo = "";
    String AllotmentMachineryColour = "";
    String AllotmentMachineryModel = "";

    /**
     * Installer ID is an int defaulting to 0, unlike the text IDs above, so no parsing is needed
     * to compare it.
     */
    int FMInstallerId = 0;
    String FMInstallerName = "";
    String FMInstallDate = "";


    /**
     * Leaves every field at its declared default; callers fill the object through the setters.
     */
    public FarmMachineryModel() {
    }

    public int getFMInstallerId() {
        return FMInstallerId;
    }

    /**
     * Setters overwrite without checks, so passing null to a String setter replaces the non-null
     * default and the matching getter then returns null.
     */
    public void setFMInstallerId(int FMInstallerId) {
        this.FMInstallerId = FMInstallerId;
    }

    public String getFMInstallerName() {
        return FMInstallerName;
    }

    public void setFMInstallerName(String FMInstallerName) {
        this.FMInstallerName = FMInstallerName;
    }

    public String getFMInstallDate() {
        return FMInstallDate;
    }

    public void setFMInstallDate(String FMInstallDate) {
        this.FMInstallDate = FMInstallDate;
    }

    public String getAllotmentMachineryChasisNo() {
        return AllotmentMachineryChasisNo;
    }

    public void setAllotmentMachineryChasisNo(String allotmentMachineryChasisNo) {
        AllotmentMachineryChasisNo = allotmentMachineryChasisNo;
    }

    public String getAllotmentMachineryEngineNo() {
        return AllotmentMachineryEngineNo;
    }

    public void setAllotmentMachineryEngineNo(String allotmentMachineryEngineNo) {
        AllotmentMachineryEngineNo = allotmentMachineryEngineNo;
    }

    public String getAllotmentMachineryColour() {
        return AllotmentMachineryColour;
    }

    public void setAllotmentMachineryColour(String allotmentMachineryColour) {
        AllotmentMachineryColour = allotmentMachineryColour;
    }

    public String getAllotmentMachineryModel() {
        return AllotmentMachineryModel;
    }

    public void setAllotmentMachineryModel(String allotmentMachineryModel) {
        AllotmentMachineryModel = allotmentMachineryModel;
    }

    public String getInterestedModelAmount() {
        return interestedModelAmount;
    }

    public void setInterestedModelAmount(String interestedModelAmount) {
        this.interestedModelAmount = interestedModelAmount;
    }

    public String getExchangedModelPurchaseYear() {
        return exchangedModelPurchaseYear;
    }

    public void setExchangedModelPurchaseYear(String exchangedModelPurchaseYear) {
        this.exchangedModelPurchaseYear = exchangedModelPurchaseYear;
    }

    public String getExchangedModelAmount() {
        return exchangedModelAmount;
    }

    public void setExchangedModelAmount(String exchangedModelAmount) {
        this.exchangedModelAmount = exchangedModelAmount;
    }

    public String getExchangedBrandName() {
        return exchangedBrandName;
    }

    public void setExchangedBrandName(String exchangedBrandName) {
        this.exchangedBrandName = exchangedBrandName;
    }

    public String getExchangedBrandID() {
        return exchangedBrandID;
    }

    public void setExchangedBrandID(String exchangedBrandID) {
        this.exchangedBrandID = exchangedBrandID;
    }

    public String getExchangedModelImage() {
        return exchangedModelImage;
    }

    public void setExchangedModelImage(String exchangedModelImage) {
        this.exchangedModelImage = exchangedModelImage;
    }

    public String getInterestedModelImage() {
        return interestedModelImage;
    }

    public void setInterestedModelImage(String interestedModelImage) {
        this.interestedModelImage = interestedModelImage;
    }

    public String getInterestedModelName() {
        return interestedModelName;
    }

    public void setInterestedModelName(String interestedModelName) {
        this.interestedModelName = interestedModelName;
    }

    public String getInterestedModelID() {
        return interestedModelID;
    }

    public void setInterestedModelID(String interestedModelID) {
        this.interestedModelID = interestedModelID;
    }
}
