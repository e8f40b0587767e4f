/*
 * Holds one sales prospect and the records it accumulates. The sales order, allotment, delivery
 * challan and invoice each have their own int ID, code and time fields. Each ID starts at 0, which
 * is what an instance holds before that record is filled in.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class ProspectDO extends BaseDO {
    public String PhNum="";
    public int PropId=0;
    public String PropCode="";
    public String Message="";
    public String Image="";
    public String audioFilePath="";
    public String CustomerName="";
    public String Status="";
    public int VillageId=0;
    public String Village="";
    public String City="";
    public String ProspectDate="";
    public String ExpDeliveryDate="";
    public int ModelId=0;
    public String ModelName="";
    public String ModelImage="";
    public String IsAssigned="";
    public String AssignedBy="";
    public int SalesmanId=0;
    public String SalesmanName="";
    public String WhatsappNumber="";
    public int LanguageId=0;
    public String CurrentStage="";
    public int SalesOrderId=0;
    public String SalesOrderCode="";
    public String SalesOrderTime="";

    public int AllotmentId=0;
    public String AllotmentCode="";
    public String AllotmentTime="";

    /**
     * The allotment also carries the tractor's chassis number, engine number, colour and model as
     * strings.
     */
    public String AllotmentTractorChasisNo="";
    public String AllotmentTractorEngineNo="";
    public String AllotmentTractorColour="";
    public String AllotmentTractorModel="";


    public int DeliveryChallanId=0;
    public String DeliveryChallanCode="";
    public String DeliveryChallanTime="";

    public int InvoiceId=0;
    public String InvoiceCode="";
    public String InvoiceTime="";

    /**
     * Amount, margin and exchange values are strings, so totals need parsing first.
     */
    public String Amount="";
    public String MarginAmount="";
    public String ExchangeAmount="";
    public String AadharNumber="";
    public String SyncId="";

    /**
     * Accessories start as an empty list, not null.
     */
    public ArrayList<AccessoriesDo> arrAccessories=new ArrayList<>();
}
