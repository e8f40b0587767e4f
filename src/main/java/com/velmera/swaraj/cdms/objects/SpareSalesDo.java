/*
 * Public-field record of one spare-parts sale, with invoice details, salesman, role and a
 * whole-number amount.
 */
package com.velmera.swaraj.cdms.objects;

public class SpareSalesDo extends BaseDO {

    public String invoiceNumber = "";
    public String invoiceDate = "";
    public String invoiceCategory = "";
    public String salesmanName = "";
    public String role = "";
    public int amount = 0;

}
