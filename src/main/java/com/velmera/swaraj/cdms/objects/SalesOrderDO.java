/*
 * Gathers one sales order in public mutable fields: payment and finance choices, amounts and
 * dates, exchange tractor details, customer name, Aadhar number and address, location ids,
 * accessory lines and farm-machinery details. Scalars default to empty strings or zero, and the
 * list and nested object are created up front.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class SalesOrderDO extends BaseDO {
    public String SaleOrderId = "";
    public int PropId = 0;
    public String NpccTimeStamp = "";
    public int PaymentModeId = 0;
    public String FinanceInstitutionVillageId = "";
    public String FinanceSchemeId = "";
    public String FinanceInstitutionId = "";
    public String Amount = "";
    public String DelveryDate = "";
    public String ExpectedPaymentDate = "";
    public String MarginAmount = "";
    public String ExchangeModelId = "";
    public String ExchangeAmount= "";
    public String ExchangeModelYear= "";
    public String exchangedTractorModelId = "";
    public String exchangedTractorModelName = "";
    public String exchangedTractorModelOther = "";
    public String Name = "";
    public String Address = "";
    public String ModelId = "";
    /**
     * Location ids are ints defaulting to zero, while ModelId and the finance ids are kept as
     * strings.
     */
    public int DistrictId = 0;
    public int TehsilId = 0;
    public int BlockId = 0;
    public int VillageId = 0;
    public int PostId = 0;
    public String Pincode = "";
    public String AadharNumber = "";
    public String CustomerAddress = "";
    public String SaleOrderTimeStamp = "";
    public ArrayList<AccessoriesDo> arrMaterialsDOs = new ArrayList<>();
    public FarmMachineryModel fmDetails = new FarmMachineryModel();

}
