/*
 * Public-field record of a tractor transfer to another dealer, carrying dealer contact, delivery
 * status and date, tractor model, colour, chassis and engine numbers, invoice figures and a PDF
 * URL.
 */
package com.velmera.swaraj.cdms.objects;

public class StockTransfersDO extends BaseDO {

    //region Fields
    public int StockTransferId = 0;
    public String ToDealerName = "";
    public String ToDealerLocation = "";
    public String ToDealerCode = "";
    public String ToDealerContactNo = "";

    public String ToDeliveryDate = "";
    public String DeliveryStatus = "";
    public String TractorModel = "";
    public String TractorColor = "";
    public String TractorChasisNo = "";
    public String TractorEngineNo = "";
    public String TINNo = "";
    public String DeliveryNo = "";
    public String ModelImage = "";
    public String InvoiceNo = "";
    public int InvoiceId = 0;
    public String InvoiceDate = "";
    public String InvoiceIsPerforma = "";
    public int InvoiceTaxId = 0;
    public String InvoiceTaxAmount = "";
    public String InvoiceDiscountValue = "";
    public String InvoiceDiscount = "";
    public String InvoiceIsFixed = "";
    public String InvoiceNetAmount = "";
    public String InvoiceAadharNumber = "";
    public String PDFUrl = "";
    //endregion
}
