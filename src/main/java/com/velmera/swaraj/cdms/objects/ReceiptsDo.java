/*
 * Holds one receipt with int ids defaulting to zero, text-valued number, date, amounts and
 * remarks, and a list of payments created empty.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class ReceiptsDo extends BaseDO {

    public int ReceiptId = 0;
    public int ReceiptTypeId = 0;
    public String ReceiptNo = "";
    public String ReceiptDate = "";
    public String ReceiptAmount = "";
    public String BalanceAmount = "";
    public String Remarks = "";
    public ArrayList<PaymentsDO> arrPaymentsDOs = new ArrayList<>();
}
