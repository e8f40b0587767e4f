/*
 * Small public-field record of three text values; one field has the same name as the class.
 */
package com.velmera.swaraj.cdms.objects;

public class Invoice extends BaseDO {

    public String NA = "";
    public String Invoice = "";
    public String SalesMen = "";

    public Invoice()
    {

    }

}
