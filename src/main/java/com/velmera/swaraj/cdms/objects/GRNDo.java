/*
 * Public-field GRN record whose quantities and price are all kept as text, so callers must parse
 * them before any arithmetic.
 */
package com.velmera.swaraj.cdms.objects;

public class GRNDo extends BaseDO {

    public String GRNType = "";
    public String GRNNo = "";
    public String GRNDate = "";
    public String GRNQty = "";
    public String BalQty = "";
    public String SellPrice = "";


    public GRNDo()
    {
    }
}
