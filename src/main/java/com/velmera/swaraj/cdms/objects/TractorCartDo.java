/*
 * Holds one tractor model entry for a cart: model code, name, master code, SapId, serial number
 * and quantity, in private fields behind plain getters and setters. Unlike the other records, it
 * does not extend BaseDO.
 */
package com.velmera.swaraj.cdms.objects;

/**
 * There are no initializers and only the implicit no-argument constructor, so every String starts
 * null and Quantity starts at 0 until a setter runs.
 */
public class TractorCartDo {
    private String ModelCode;
    private String ModelName;
    private String SapId;
    private String ModelMstCode;
    private int Quantity;
    private String SerialNo;
    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        this.SerialNo = serialNo;
    }

    public String getSapId() {
        return SapId;
    }

    public void setSapId(String sapId) {
        this.SapId = sapId;
    }

    public String getModelCode() {
        return ModelCode;
    }

    public void setModelCode(String modelcode) {
        this.ModelCode = modelcode;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String model) {
        this.ModelName = model;
    }

    public String getModelMstCode() {
        return ModelMstCode;
    }

    public void setModelMstCode(String modelmstcode) {
        this.ModelMstCode = modelmstcode;
    }

    public int getQuantity() {
        return Quantity;
    }

    /**
     * Any int is accepted, including zero or a negative count.
     */
    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }
}
