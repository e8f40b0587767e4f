/*
 * One manufacturer with name, id and code, and its models stored as InfoItemModel entries.
 */
package com.velmera.swaraj.cdms.models;

import java.util.ArrayList;

public class ManufacturersModel {
    private String Name;
    private String ID;
    private String Code;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public ArrayList<InfoItemModel> getModelList() {
        return ModelList;
    }

    public void setModelList(ArrayList<InfoItemModel> modelList) {
        ModelList = modelList;
    }

    /**
     * Declared after its accessors. It is null until setModelList runs, and getModelList returns
     * this same list, so edits to that list change this object.
     */
    private ArrayList<InfoItemModel> ModelList;
}
