/*
 * Root of the location tree: one state with its name, id and districts, with each district holding
 * markets and dealers. Because it is Serializable, the whole tree under a state serializes
 * together when every list in it is serializable.
 */
package com.velmera.swaraj.cdms.models;

import java.io.Serializable;
import java.util.List;

public class MandiRatesStatesModel  implements Serializable {
    private String StateName;
    private String StateId;

    private List<DistrictModel> districtModelList;

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }


    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public List<DistrictModel> getDistrictModelList() {
        return districtModelList;
    }

    public void setDistrictModelList(List<DistrictModel> districtModelList) {
        this.districtModelList = districtModelList;
    }
}
