/*
 * Bundles two lists of DistrictsDO, one for states and one for referral services, behind plain
 * getters and setters.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.List;

public class ReferFriendModel {

    /**
     * Both lists start null until their setter runs. Each setter keeps the caller's list
     * reference, so later changes to that list show through the getter.
     */
    private List<DistrictsDO> listStates;
    private List<DistrictsDO> listReferServices;

    public List<DistrictsDO> getListStates() {
        return listStates;
    }

    public void setListStates(List<DistrictsDO> listStates) {
        this.listStates = listStates;
    }

    public List<DistrictsDO> getListReferServices() {
        return listReferServices;
    }

    public void setListReferServices(List<DistrictsDO> listReferServices) {
        this.listReferServices = listReferServices;
    }

}
