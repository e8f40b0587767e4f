/*
 * Holds the sale terms for one order: payment and finance choice, amounts and dates, the chosen
 * and exchanged models, accessory lines, farm-machinery details, and the customer's address and
 * father's name. Text fields start empty and the list and nested model are created up front.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class SalesTermDO extends BaseDO {
    public int npccId = 0;
    public String npccTimeStamp = "";
    /**
     * saleOrderId and the finance ids are ints here, while SalesOrderDO keeps them as Strings, so
     * copying between the two needs parsing or formatting.
     */
    public int  saleOrderId = 0;
    public int paymentModeId = 0;
    public String financeInstitutionVillageId = "";
    public int financeInstitutionId = 0;
    public int schemeNameId = 0;
    public String amount = "";
    public String totalAmount = "";
    public String delveryDate = "";
    public String saleOrderDate = "";
    public String expectedPaymentDate = "";
    public String marginAmount = "";
    public String modelId = "";
    public String modelName = "";
    public String modelImage  = "";
    public String exchangeModelId = "";
    public String exchangeModelName = "";
    public String exchangedTractorModelId = "";
    public String exchangedTractorModelName = "";
    public String exchangedTractorModelOther = "";
    public String exchangeAmount= "";
    public String exchangeModelYear= "";
    public String balanceAmount= "";
    public String salesOrderTimeStamp = "";
    public ArrayList<AccessoriesDo> arrMaterialsDOs = new ArrayList<>();
    public FarmMachineryModel fmModel = new FarmMachineryModel();
    public String address = "";
    public String fatherName = "";
}
