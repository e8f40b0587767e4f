/*
 * Public-field record of one tractor in stock: receipt number and date, model, material, chassis
 * and engine numbers, colour and branch, plus delivery-challan and customer details and a status,
 * all as text.
 */
package com.velmera.swaraj.cdms.objects;

public class StockTractorDO extends BaseDO {

    public String GRNNo = "";
    public String GRNDate = "";
    public String ModelName = "";
    public String ModelImage = "";
    public String MaterialCode = "";
    public String MaterialDesc = "";
    public String ChasisNo = "";
    public String EngineNo = "";
    public String Color = "";
    public String Branch = "";

    public String DCNo = "";
    public String DCDate = "";
    public String CustomerName = "";
    public String FatherName = "";
    public String MobileNo = "";
    public String District = "";
    public String Village = "";
    public String Status = "";
}
