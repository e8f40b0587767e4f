/*
 * Holds one payment: int type and payment IDs, with number, date, bank details, amount and remarks
 * as strings.
 */
package com.velmera.swaraj.cdms.objects;

public class PaymentsDO extends BaseDO {
    public int PaymentTypeId=0;
    public int PaymentId=0;
    public String PaymentNo="";
    public String PaymentDate="";
    public String BankName="";
    public String BankLocation="";
    public String Amount="";
    public String Remarks="";
}
