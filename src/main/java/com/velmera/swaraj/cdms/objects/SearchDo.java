/*
 * Pairs a date string with a list of prospects that starts empty.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class SearchDo extends BaseDO {

    public String Date = "";
    public ArrayList<ProspectDO> arrProspects = new ArrayList<>();

}
