/*
 * Public-field model record with a manufacturer ID, a competitor flag held as text and a list of
 * FabDo entries.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class InstModelDO extends BaseDO {


    public String ModelID = "";
    public String Code = "";
    public String ModelName = "";
    public String Image = "";
    public int ManfacturerId = 0;
    public String IsCompetitor = "";
    /**
     * isSelect is a boolean that starts false, while IsFM below is an int that starts at 0.
     */
    public boolean isSelect = false;
    public String MaterialId ="";
    public String IsActive = "";

    public int IsFM=0;
    /**
     * The list is created empty along with the object, so callers can add to it without a null
     * check.
     */
    public ArrayList<FabDo> arrFabs = new ArrayList<>();

    public InstModelDO()
    {

    }
}
