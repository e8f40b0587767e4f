/*
 * Public-field record for one customer, inheriting id and hint from BaseDO; customer type, state,
 * district, tehsil and village each appear both as an int id starting at 0 and as a name string
 * starting empty.
 */
package com.velmera.swaraj.cdms.objects;

public class CustomerDo extends BaseDO {

    public int CustomerId = 0;
    public int CustomerTypeId = 0;
    public int StateId = 0;
    public int DistrictId = 0;
    public int TehsilId = 0;
    public int VillageId = 0;

    public String State = "";
    public String CustomerName  = "";
    public String FatherName  = "";
    public String CustomerType  = "";
    public String Phone  = "";
    public String District  = "";
    public String Village  = "";
    public String Tehsil  = "";

    public String SaleAmount  = "";
    public String SaleText  = "";
    public String CustomerLoyalty  = "";
    public int  LoyaltyId = 0;
    public String GSTINNumber = "";

}
