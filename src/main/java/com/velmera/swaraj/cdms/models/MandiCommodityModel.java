/*
 * One commodity with id and name, plus a copy of its category name that can be read without the
 * parent category object. Fields start null, and each setter stores its value unchanged.
 */
package com.velmera.swaraj.cdms.models;

public class MandiCommodityModel {
    private String CommodityName;
    private String CommodityId;
    private String CategoryName;

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
