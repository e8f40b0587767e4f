/*
 * Holds one spare order with its header, totals and status counts, nearly all kept as strings, so
 * they must be parsed before any arithmetic. arrMaterials and arrSparesDos hold item lists.
 * arrConfirmed, arrNotConfirmed, arrinvoiced and arrDispatched hold per-stage lists alongside the
 * matching item and quantity count strings.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class OrdersDo extends BaseDO {
    public String OrderId="";
    public String Transportation="";
    public String supplierName="";
    public String status="";
    public String amount="";
    public String OrderDate="";
    public String SyncId="";

    public String Message="";
    public String PurchaseOrderNo="";
    public String PurchaseOrderId="";
    public String OrderType="";
    public String OrderTypeCode="";
    public String OrderStatus="";
    public String DealerCode="";
    public String OrderNo="";
    public String OrderTypeName="";
    public String TransportType="";
    public String TransportTypeName="";

    public String VendorId="";
    public String VendorName="";
    public String ChasisNumber="";
    public String GrandTotal="";
    public String TotalItems="";
    public String TotalQty="";

    public String SAPOrderNo="";
    public String ConfirmItems="";
    public String ConfirmQty="";
    public String NotConfirmItems="";
    public String NotConfirmQty="";
    public String InvoiceItems="";
    public String InvoiceQty="";
    public String DispatchItems="";
    public String DispatchQty="";

    /**
     * Only the received and lapse quantities are ints, and both start at 0.
     */
    public int ReceivedQty=0;
    public int LapseQty=0;
    
    public ArrayList<MaterialsDO>arrMaterials=new ArrayList<>();
    public ArrayList<SparesDo>arrSparesDos=new ArrayList<>();
    public ArrayList<SparesDo>arrConfirmed=new ArrayList<>();
    public ArrayList<SparesDo>arrNotConfirmed=new ArrayList<>();
    /**
     * Invoiced and dispatched entries are InvoiceDo, unlike the confirmed and not-confirmed lists,
     * which hold SparesDo.
     */
    public ArrayList<InvoiceDo>arrinvoiced=new ArrayList<>();
    public ArrayList<InvoiceDo>arrDispatched=new ArrayList<>();
    public String currentOutstanding="";
    /**
     * isFM starts false; nothing in this class sets it.
     */
    public boolean isFM=false;

}
