/*
 * Gson reads one OEM part complaint into this object: customer and tractor details, the part with
 * its make and supplier, the dealer's observation, defect photo names, sale date and location
 * names. Every value is exposed by a getter only, with no setters. The object therefore reflects
 * the parsed JSON, except for the complaint date, which its getter trims.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OEMComplaintItemPojo {

    /**
     * Int ids in this class are 0 when the JSON lacks the key, which cannot be told apart from a
     * real id of 0.
     */
    @SerializedName("OEMPartId")
    private int oEMPartId;

    /**
     * This key and the tyre specs key use underscores, unlike the rest, and each annotation must
     * match them exactly.
     */
    @SerializedName("Tyre_Specs_Id")
    private int tyreSpecsId;

    @SerializedName("OEMPartName")
    private String oEMPartName;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("ComplaintDate")
    private String complaintDate;

    @SerializedName("Id")
    private int id;

    @SerializedName("ChassisNumber")
    private String chassisNumber;

    @SerializedName("CustomerComplaintId")
    private int customerComplaintId;

    @SerializedName("HourMeterReading")
    private String hourMeterReading;

    @SerializedName("CustomerName")
    private String customerName;

    @SerializedName("OEMSupplierName")
    private String oEMSupplierName;

    @SerializedName("OEMMakeId")
    private int oEMMakeId;

    @SerializedName("OEMPartSerialNumber")
    private String oEMPartSerialNumber;

    /**
     * The JSON key ComplaintNo fills a field named customerComplaintNumber, which is read through
     * getCustomerComplaintNumber.
     */
    @SerializedName("ComplaintNo")
    private String customerComplaintNumber;

    @SerializedName("DealerObservationId")
    private int dealerObservationId;

    @SerializedName("DealerObservation")
    private String dealerObservation;

    @SerializedName("AnyOtherReason")
    private String anyOtherReason;

    /**
     * The key is singular but the field is a list, so the JSON value must be an array of strings.
     * The field is null when the key is absent.
     */
    @SerializedName("UploadDefectPhoto")
    private ArrayList<String> uploadDefectPhotos;

    @SerializedName("DateOfSale")
    private String dateOfSale;

    @SerializedName("VillageName")
    private String villageName;

    @SerializedName("TehsilName")
    private String tehsilName;

    @SerializedName("DistrictName")
    private String districtName;

    @SerializedName("StateName")
    private String stateName;

    @SerializedName("TractorModel")
    private String tractorModel;

    @SerializedName("Tyre_Specs")
    private String tyreSpecs;

    /**
     * Service centre details arrive as one string, not as a nested object.
     */
    @SerializedName("OEMServiceCenterDetails")
    private String oEMServiceCenterDetails;

    public int getId() {
        return id;
    }


    /**
     * Keeps only the text before the first space and writes it back into the field. A value like
     * "day time" therefore returns "day", now and on every later call. A value without a space
     * comes back unchanged. It calls contains on the field directly, so it needs a non-null date.
     */
    public String getComplaintDate() {
        if (complaintDate.contains(" ")) {
            String[] modifyDate = complaintDate.split(" ");
            complaintDate = modifyDate[0];
        }
        return complaintDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getChassisNumber() {
        return chassisNumber;
    }

    public String getHourMeterReading() {
        return hourMeterReading;
    }

    public int getOEMPartId() {
        return oEMPartId;
    }

    public String getOEMPartName() {
        return oEMPartName;
    }

    public int getOEMMakeId() {
        return oEMMakeId;
    }

    public String getOEMSupplierName() {
        return oEMSupplierName;
    }

    public String getOEMPartSerialNumber() {
        return oEMPartSerialNumber;
    }

    public String getOEMServiceCenterDetails() {
        return oEMServiceCenterDetails;
    }

    public int getCustomerComplaintId() {
        return customerComplaintId;
    }

    public String getCustomerComplaintNumber() {
        return customerComplaintNumber;
    }

    public int getDealerObservationId() {
        return dealerObservationId;
    }

    public String getDealerObservation() {
        return dealerObservation;
    }

    public ArrayList<String> getUploadDefectPhotos() {
        return uploadDefectPhotos;
    }

    public String getDateOfSale() {
        return dateOfSale;
    }

    public String getAnyOtherReason() {
        return anyOtherReason;
    }

    public String getVillageName() {
        return villageName;
    }

    public String getTehsilName() {
        return tehsilName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTractorModel() {
        return tractorModel;
    }

    public String getTyreSpecs() {
        return tyreSpecs;
    }

    public int getTyreSpecsId() {
        return tyreSpecsId;
    }
}
