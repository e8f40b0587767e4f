/*
 * One district in a nested location tree, holding its name, id and two child lists of markets and
 * dealers; a state model holds a list of these. It is Serializable, so serializing it also
 * serializes both lists and their elements, which are Serializable too. This works as long as the
 * list objects themselves are serializable.
 */
package com.velmera.swaraj.cdms.models;

import java.io.Serializable;
import java.util.List;

public class DistrictModel implements Serializable {
    private String DistrictName;
    private String DistrictId;
    private List<MarketModel> marketModelList;
    private List<MyDealerModel> listDealers;

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    public List<MarketModel> getMarketModelList() {
        return marketModelList;
    }

    public void setMarketModelList(List<MarketModel> marketModelList) {
        this.marketModelList = marketModelList;
    }

    public List<MyDealerModel> getListDealers() {
        return listDealers;
    }

    public void setListDealers(List<MyDealerModel> listDealers) {
        this.listDealers = listDealers;
    }
}
