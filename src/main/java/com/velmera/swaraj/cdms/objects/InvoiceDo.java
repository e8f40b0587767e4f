/*
 * Public-field invoice header with item and quantity counts plus invoice, dispatch, delivery and
 * LR details, with every date kept as text.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class InvoiceDo extends BaseDO {

    public int Items = 0;
    public int Qty = 0;
    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public String DispatchDate = "";
    public String Transporter = "";
    public String DeliveryNo = "";
    public String DeliveryDate = "";
    public String LRNo = "";
    public String LRDate = "";
    /**
     * Starts as an empty list of SparesDo, so a new invoice has no spare lines until callers add
     * them.
     */
    public ArrayList<SparesDo> arrSparesDos = new ArrayList<>();

    public InvoiceDo() {

    }
}
