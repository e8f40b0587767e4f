/*
 * Holds one delivery challan as public fields: customer, tractor and FM identifiers, reason ids
 * and texts, sync, result and message text, and lists of checklist entries, accessories, image
 * entries and tractor image paths. Strings start empty, ints start at 0, and FMModelID is text
 * that starts as "0".
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class DeliveryChallanDO extends BaseDO {
    public String AllotmentId = "", CustomerName = "", CustomerContactNo = "", CustomerAddress = "", ModelNumber = "",
            MobileNumber = "", TractorColor = "", TractorChasisNo = "", TractorEngineNo = "", AadharNumber = "", IsTradePlate = "",
            SalesOrderId = "", InvoiceId = "", CommReason = "", NonCommReason1 = "", NonCommReason2 = "", ChasisNo = "",
            InstallDate = "", NpccId = "", PDFUrl = "", DeliveryChallanSyncId = "", FMChasisNo = "", FMInstallDate = "",
            FMModelName = "", SyncId = "", Result = "", Message = "", DeliveryCode = "", DeliveryDate = "";
    public int Status = 0,
            DeliveryId = 0,
            DeliveryTypeId = 0,
            CommReasonId = 0,
            NonCommReasonId1 = 0,
            NonCommReasonId2 = 0,
            InstallerId = 0,
            FMInstallerId = 0;

    public String FMModelID = "0";
    public String FMModelColor = "";

    /**
     * All four lists start empty, so they are non-null unless a caller assigns null to these
     * public fields.
     */
    public ArrayList<DistrictsDO> arrCheckListId = new ArrayList<>();
    public ArrayList<AccessoriesDo> arrAccessoriesDos = new ArrayList<>();
    public ArrayList<DistrictsDO> arrImgPaths = new ArrayList<>();

    public ArrayList<String> arrTractorImagePaths = new ArrayList<>();
}
