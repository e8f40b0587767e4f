/*
 * Wraps one brand id, set once through the constructor with no setter, which Gson writes under the
 * key BrandId.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

public class SelectedBrandsItem {

    public SelectedBrandsItem(String brandId) {
        this.brandId = brandId;
    }

    @SerializedName("BrandId")
    private String brandId;

    public String getBrandId() {
        return brandId;
    }

}
