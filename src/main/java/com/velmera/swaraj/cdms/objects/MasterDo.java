/*
 * Gathers lookup data into one Serializable object: a date string, a second string field, two
 * service-due thresholds and many public lists of lookup items. Most of the lists reuse the
 * generic DistrictsDO type for unrelated categories. Each list is created empty when the object is
 * built, so any of them can be iterated without a null check unless code later assigns null to the
 * public, non-final field. A second group of lists repeats the job-card categories for machinery,
 * so machinery lookups read the Machinery-suffixed fields rather than the general ones.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterDo implements Serializable{
    /**
     * Stored as plain text and empty by default; nothing here parses it, so its format is whatever
     * the code that fills it writes.
     */
    public String Date = "";
    public String SpareMRPPwd = "";
    /**
     * Both thresholds start at 0 and stay there unless a caller assigns them, so an unset
     * threshold cannot be told apart from one filled in as zero.
     */
    public int ServiceDueDays = 0;
    public int ServiceDueHours = 0;
    /**
     * Models and manufacturers share InstModelDO, as do arrMachineryModels and arrServiceModels
     * further down, so the element type alone does not tell which list an item came from.
     */
    public ArrayList<InstModelDO>arrModels=new ArrayList<>();
    public ArrayList<InstModelDO>arrManufracturers=new ArrayList<>();
    /**
     * PartsDo declares no fields, so entries in this list carry nothing beyond their identity.
     */
    public ArrayList<PartsDo>arrParts=new ArrayList<>();
    public ArrayList<Language>arrLanguages=new ArrayList<>();
    public ArrayList<VillageDO> arrVillageDOs=new ArrayList<>();
    /**
     * From here on many unrelated categories, such as cities, districts, roles, payment modes,
     * check lists and mechanics, reuse DistrictsDO, so code handling these lists must know which
     * field it read, not just the item type.
     */
    public ArrayList<DistrictsDO> arrCityDos=new ArrayList<>();
    public ArrayList<DistrictsDO> arrDistrictsDOs=new ArrayList<>();
    public ArrayList<DistrictsDO> arrThesilDos=new ArrayList<>();
    public ArrayList<DistrictsDO> arrRoles=new ArrayList<>();
    public ArrayList<DistrictsDO> arrERDescisions=new ArrayList<>();
    public ArrayList<DistrictsDO> arrPostDos=new ArrayList<>();
    public ArrayList<DistrictsDO> arrBlockDos=new ArrayList<>();
    public ArrayList<FollowUpDO> arrFollowUpDOs=new ArrayList<>();
    public ArrayList<EmployeeDO> arrEmployees=new ArrayList<>();
    public ArrayList<DistrictsDO> arrPaymentModes=new ArrayList<>();
    public ArrayList<DistrictsDO> arrFinaceModes=new ArrayList<>();
    public ArrayList<FinanceInstitutionsDO> arrFinanceInstitutionsDOs=new ArrayList<>();
    public ArrayList<FinanceSchemeVillagesDO> arrFinanceSchemeVillagesDOs=new ArrayList<>();
    public ArrayList<IDTypesDO> arrIdTypesDOs=new ArrayList<>();
    public ArrayList<MaterialsDO>arrMaterialDos=new ArrayList<>();
    /**
     * Written with an explicit type argument where most others use the diamond; the result is the
     * same empty list.
     */
    public ArrayList<DistrictsDO> arrItemClassification=new ArrayList<DistrictsDO>();
    public ArrayList<FinanceSchemesDO> arrFinanceSchemesDOs=new ArrayList<>();
    public ArrayList<DistrictsDO> arrMaterialTypesDos=new ArrayList<>();
    public ArrayList<DistrictsDO> arrDocumentsDos=new ArrayList<>();
    public ArrayList<TaxesDO> arrTaxesDOs=new ArrayList<>();
    public ArrayList<DistrictsDO> arrCheckListsDos=new ArrayList<>();
    public ArrayList<DistrictsDO> arrInstallerDos=new ArrayList<>();
    public ArrayList<DealersDO> arrDealersDOs=new ArrayList<>();
    public ArrayList<DistrictsDO> arrReceiptsDOs=new ArrayList<>();
    public ArrayList<DistrictsDO>arrPaymentMethodDOs=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSalesReferenceTypeDOs=new ArrayList<>();
    public ArrayList<InvoiceCategoryDo>arrInvoiceCategories=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSparesInvoiceTypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSalesTermPaymentModes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrJobtypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrServicetypes=new ArrayList<>();
    public ArrayList<ServiceSubTypesDo>arrServiceSubtypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrOperationTimeFailure=new ArrayList<>();
    public ArrayList<DistrictsDO>arrBranches=new ArrayList<>();
    public ArrayList<DistrictsDO>arrComplaintGroups=new ArrayList<>();
    public ArrayList<ComplaintDo>arrComplaints=new ArrayList<>();
    public ArrayList<DistrictsDO>arrFuelTank=new ArrayList<>();
    /**
     * OeEditDO items carry their own nested arrOeEditDOs list, so each group, make or tyre type
     * element can hold child entries.
     */
    public ArrayList<OeEditDO>arrOEGroups=new ArrayList<>();
    public ArrayList<OeEditDO>arrOEMakes=new ArrayList<>();
    public ArrayList<OeEditDO>arrTyreTypes=new ArrayList<>();
    /**
     * Tyre sizes use their own TyreSizesDO type rather than OeEditDO like the tyre types above.
     */
    public ArrayList<TyreSizesDO>arrTyreSizes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrTransports=new ArrayList<>();
    public ArrayList<DistrictsDO>arrGRNCategories=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSpareOrderTypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSpareSuppliers=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSpareTransportOptions=new ArrayList<>();
    public ArrayList<DistrictsDO>arrServicePDICheckLists=new ArrayList<>();
    public ArrayList<DistrictsDO>arrReadinessCheckList=new ArrayList<>();
    public ArrayList<DistrictsDO>arrBayNumbersList=new ArrayList<>();
    public ArrayList<DistrictsDO>arrMechanicsList=new ArrayList<>();
    public ArrayList<DistrictsDO>arrGeneralCheckList=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSublets=new ArrayList<>();
    public ArrayList<DistrictsDO>arrLabours=new ArrayList<>();
    public ArrayList<DistrictsDO>arrDelayReasons=new ArrayList<>();
    public ArrayList<DistrictsDO>arrJobDescriptions=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSparesSupplyLines=new ArrayList<>();
    public ArrayList<DistrictsDO>arrBillTypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrServiceChargeCategories=new ArrayList<>();
    public ArrayList<DistrictsDO>arrServiceChargeSubCategories=new ArrayList<>();
    public ArrayList<DistrictsDO>arrServiceClassifications=new ArrayList<>();
    public ArrayList<DistrictsDO>arrServiceInvoiceTypes=new ArrayList<>();
    public ArrayList<ActualComplaintDO>arrActualComplaintDOs=new ArrayList<>();
    public ArrayList<ActualObservationDO>arrActualObservationsDOs=new ArrayList<>();
    public ArrayList<DistrictsDO>arrCustomerTypes=new ArrayList<>();
    public ArrayList<LoyaltyDo>arrLoyaltyList=new ArrayList<>();
    /**
     * Defect types, like the complaint types below, use ItemDO, while defect codes use
     * DefectCodesDO.
     */
    public ArrayList<ItemDO>arrDefecttypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSparePurchaseReturnTypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSpareSaleReturnTypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrWarrantyTypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrGoodWillReasons=new ArrayList<>();
    public ArrayList<GoodWillMappingsDO>arrGoodWillMappings=new ArrayList<>();
    public ArrayList<DefectCodesDO>arrDefectCodes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrIdentificationCodes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrPackingTypes=new ArrayList<>();
    public ArrayList<DealershipModel>arrDealerships=new ArrayList<>();
    public ArrayList<InstModelDO>arrMachineryModels=new ArrayList<>();
    public ArrayList<InstModelDO>arrServiceModels=new ArrayList<>();

    /**
     * The fields from here to arrComplaintTypesMachinery mirror the general job-card lists above
     * with a Machinery suffix and use the same element types as their counterparts, so code that
     * handles one list of a pair can handle its twin the same way per type.
     */
    public ArrayList<DistrictsDO>arrMachineryJobTypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrMachineryServiceTypes=new ArrayList<>();
    public ArrayList<ServiceSubTypesDo>arrMachineryServiceSubTypes=new ArrayList<>();
    public ArrayList<DistrictsDO>arrOperationAtTimeFailureMachinery=new ArrayList<>();
    public ArrayList<DistrictsDO>arrComplaintGroupsMachinery=new ArrayList<>();
    public ArrayList<ComplaintDo>arrComplaintsMachinery=new ArrayList<>();
    public ArrayList<OeEditDO>arrOEGroupsMachinery=new ArrayList<>();
    public ArrayList<OeEditDO>arrOEMakesMachinery=new ArrayList<>();
    public ArrayList<ActualComplaintDO>arrActualComplaintMachinery=new ArrayList<>();
    public ArrayList<ActualObservationDO> arrObservationsMachinery=new ArrayList<>();
    public ArrayList<DistrictsDO>arrGeneralChecklistMachinery=new ArrayList<DistrictsDO>();
    public ArrayList<DistrictsDO>arrSubletMachinery=new ArrayList<DistrictsDO>();
    public ArrayList<DistrictsDO> arrLabourMachinery=new ArrayList<>();
    public ArrayList<DistrictsDO>arrServiceClassificationsMachinery=new ArrayList<>();
    public ArrayList<DistrictsDO>arrJobDescriptionsMachinery=new ArrayList<DistrictsDO>();

    public ArrayList<ItemDO>arrComplaintTypes=new ArrayList<>();
    public ArrayList<ItemDO>arrComplaintTypesMachinery=new ArrayList<>();
    /**
     * Spare order types, suppliers and transport options also get machinery twins of the
     * DistrictsDO lists kept for the general case.
     */
    public ArrayList<DistrictsDO>arrSpareOrderTypesMachinery=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSpareSuppliersMachinery=new ArrayList<>();
    public ArrayList<DistrictsDO>arrSpareTransportOptionsMachinery=new ArrayList<>();

    /**
     * All six OEM lists hold OEMItemDO, one type whose fields cover supplier, complaint, part,
     * type and specification, so nothing in an element records which of these lists it belongs to.
     */
    public ArrayList<OEMItemDO> arrOemSupplier=new ArrayList<>();
    public ArrayList<OEMItemDO> arrOemComplaintPart=new ArrayList<>();
    public ArrayList<OEMItemDO> arrOemSupplierPartsMapping=new ArrayList<>();

    public ArrayList<OEMItemDO> arrOemCustomerComplaint=new ArrayList<>();
    public ArrayList<OEMItemDO> arrOemDealerObservation=new ArrayList<>();
    /**
     * Tyre and tube specs are held as OEMItemDO, not OEMTyreTubeItemDO, whose ID, type and
     * specification fields OEMItemDO also has.
     */
    public ArrayList<OEMItemDO> arrOemTyreTubeSpecs=new ArrayList<>();





}
