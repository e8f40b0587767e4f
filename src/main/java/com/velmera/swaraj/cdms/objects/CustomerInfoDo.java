/*
 * Holds one customer's details as public string fields that all start empty, with the sale amount
 * and sale period kept as text.
 */
package com.velmera.swaraj.cdms.objects;

public class CustomerInfoDo extends BaseDO {

    public String CustomerName="";
    public String CustomerType="";
    public String CustomerPhnum="";
    public String CustomerFatherName="";
    public String CustomerVillage="";
    public String CustomerSaleAmount="";
    public String CustomerSalePeriod="";



}
