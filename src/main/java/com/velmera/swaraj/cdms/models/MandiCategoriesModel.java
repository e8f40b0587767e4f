/*
 * A category with an id, a name and its commodities. Each commodity also carries its own category
 * name; the two names are set separately, and nothing here keeps them equal. Unlike the location
 * models, this class is not Serializable.
 */
package com.velmera.swaraj.cdms.models;

import java.util.List;

public class MandiCategoriesModel {

    private String CategoryId;
    private String CategoryName;
    private List<MandiCommodityModel> listCommodities;

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public List<MandiCommodityModel> getListCommodities() {
        return listCommodities;
    }

    public void setListCommodities(List<MandiCommodityModel> listCommodities) {
        this.listCommodities = listCommodities;
    }
}
