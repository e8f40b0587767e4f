/*
 * Holds one tractor transfer: transfer number and date, model and chassis identity, sender contact
 * and location details, and the PDI hours and date.
 */
package com.velmera.swaraj.cdms.objects;

public class TractorTransfersDO extends BaseDO {

    public int TransferId = 0;
    public String TransferNo = "", TransferDate = "",
            ModelCode = "", ModelImage = "",HSNCode = "", ChasisNo = "", EngineNo = "",
            Color = "",SenderName = "",SenderCode = "",City = "";
    public String District = "",Village = "",ContactNo = "",GSTNo = "";
    public int PDIHours = 0;
    public String PDIDate = "";
}
