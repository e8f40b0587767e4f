/*
 * Holds one received tractor's goods-receipt record: receipt and invoice identity, model and
 * chassis, supplier, transport, and purchase, tax and total amounts. The amounts are kept as text,
 * and all strings default to "".
 */
package com.velmera.swaraj.cdms.objects;

public class TractorReceivedDO extends BaseDO {

    public int GRNId = 0;
    public String GRNNo = "", GRNDate = "", GRNType = "", InvoiceNo = "", InvoiceDate = "", Model = "",
        ModelImage = "",Material = "",ChasisNo = "",EngineNo = "",Color = "",SupplierName = "",SupplierCity = "";
    public int TransportId = 0;
    public String TransportName = "",TransportGRNNo  = "",VehicleRegNo = "",
            PurchaseAmount = "";
    public int TaxId = 0;
    public String TaxPercent = "",TaxAmount = "", TotalAmount = "";
}
