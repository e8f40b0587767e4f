-- Schema of the bundled local database.
--
-- tools/make-db.sh turns this file into src/main/assets/fieldservice_LIVE.sqlite, the asset named by
-- Config.getDBName() (AppConstants.DATABASE_NAME_LIVE). On first start SplashActivity has
-- DatabaseHelper.copyDataBase() copy it to <filesDir>/swaraj.sqlite, and every DAO works on that copy.
-- DatabaseHelper.onCreate/onUpgrade never run, so every table the code touches must already be here.
--
-- The tables and columns are the ones the code reads or writes (SalesManagerDA, SalesmanDA,
-- ServiceManagerDA, StoreManagerDA, DatabaseHelper); /work/check/verify-db.py prepares every SQL
-- string of the Java tree against the built file. Types are plain SQLite affinities: the code reads
-- nearly everything with getString and compares ids as text or numbers, so INTEGER is used for ids
-- and numbers the code binds as numbers, VARCHAR for the rest. Dates are dd/MM/yyyy text and flags
-- are 'Y'/'N' text. No keys or indexes: the code does not rely on any.
--
-- No rows are shipped. Every table the code looks up by a fixed code or name (tbl_warrantytypes
-- R/P/NG/ZR, tbl_invoice_category SD/W/WI, tbl_service_grncategories B/OB/OD, tbl_job_types(_machinery)
-- SE/AC/GC/PS, tbl_service_types_machinery OOW, tbl_billtypes PAID/Free/Warranty,
-- tbl_identificationcodes SWR, tbl_spare_supplylines 99, tbl_materials Materialtype_Id 5) is filled
-- by the masters sync (parsers/MastersParser), so those values come from the server's reply.

-- ====================================================================================================
-- Login: filled from the WS_VERIFY_OTP reply (Roles[], Dealers[] with their Employees[]).
-- ====================================================================================================

-- Dealers[].Employees[] (SalesManagerDA.insertRcnmDealers)
CREATE TABLE tbl_rcnm_dealer_employess (
    DealerId   VARCHAR,
    EmployeeId VARCHAR,
    UserId     VARCHAR,
    Name       VARCHAR
);

-- Dealers[] (SalesManagerDA.insertRcnmDealers)
CREATE TABLE tbl_rcnm_dealers (
    DealerId VARCHAR,
    Code     VARCHAR,
    Name     VARCHAR,
    Location VARCHAR
);

-- Roles[] (SalesManagerDA.insertUserRoles)
CREATE TABLE tbl_user_roles (
    Id   INTEGER,
    Code VARCHAR,
    Name VARCHAR
);

-- ====================================================================================================
-- Masters sync: WS_GET_MASTERS / WS_GET_MULTI_ROLE_MASTERS (Sync/Masters_New), parsed by MastersParser
-- (MasterSyncParser on the alarm path) and written by SalesmanDA.insertMasters after login and on every
-- sync. The comment above each table names the array of the reply that fills it.
-- ====================================================================================================

-- ActualComplaints[]
CREATE TABLE tbl_actual_complaints (
    Id               INTEGER,
    ComplaintGroupId VARCHAR,
    ActualComplaint  VARCHAR,
    IsActive         VARCHAR
);

-- ActualComplaintMachinery[]
CREATE TABLE tbl_actual_complaints_machinery (
    Id               INTEGER,
    ComplaintGroupId VARCHAR,
    ActualComplaint  VARCHAR,
    IsActive         VARCHAR
);

-- BayNumbers[]
CREATE TABLE tbl_baynumbers (
    Id        INTEGER,
    Code      VARCHAR,
    Name      VARCHAR,
    IsActive  VARCHAR,
    ShortName VARCHAR
);

-- BillTypes[] (Id=BillToId, Code=BillToCode, Name=BillTypeName, BillTo=BillToName)
CREATE TABLE tbl_billtypes (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    BillTo   VARCHAR,
    IsActive VARCHAR
);

-- Blocks[]
CREATE TABLE tbl_blocks (
    Id       INTEGER,
    Name     VARCHAR,
    Code     VARCHAR,
    IsActive VARCHAR
);

-- Branches[]
CREATE TABLE tbl_branches (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    City     VARCHAR,
    IsActive VARCHAR,
    District VARCHAR
);

-- ServiceChargeCategories[]
CREATE TABLE tbl_charge_categories (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ServiceChargeSubCategories[]
CREATE TABLE tbl_charge_subcategories (
    Id         INTEGER,
    CatId      INTEGER,
    SubCatId   INTEGER,
    Code       VARCHAR,
    Name       VARCHAR,
    IsNegative VARCHAR,
    IsActive   VARCHAR
);

-- Checklists[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_checklists (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- Cities[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_cities (
    Id   INTEGER,
    Code VARCHAR,
    Name VARCHAR
);

-- ComplaintGroups[]
CREATE TABLE tbl_complaint_groups (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ComplaintGroupsMachinery[]
CREATE TABLE tbl_complaint_groups_machinery (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- Complaints[]
CREATE TABLE tbl_complaints (
    Id               INTEGER,
    Name             VARCHAR,
    ComplaintGroupId INTEGER,
    IsActive         VARCHAR
);

-- ComplaintsMachinery[]
CREATE TABLE tbl_complaints_machinery (
    Id               INTEGER,
    Name             VARCHAR,
    ComplaintGroupId INTEGER,
    IsActive         VARCHAR
);

-- CustomerTypes[]
CREATE TABLE tbl_customer_types (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- Dealers[]
CREATE TABLE tbl_dealers (
    GSTNumber     VARCHAR,
    Name          VARCHAR,
    Id            INTEGER,
    Code          VARCHAR,
    VillageName   VARCHAR,
    DistrictName  VARCHAR,
    ContactNumber VARCHAR,
    TINNumber     VARCHAR,
    IsActive      VARCHAR
);

-- DefectTypes[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_defect_types (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- DefectCodes[]; created at login (addTable) only if tbl_warrantytypes is missing
CREATE TABLE tbl_defectcodes (
    Id        INTEGER,
    Code      VARCHAR,
    Name      VARCHAR,
    IsActive  VARCHAR NOT NULL DEFAULT 'Y',
    GroupCode VARCHAR
);

-- DelayReason[]
CREATE TABLE tbl_delayreasons (
    Id       INTEGER,
    Name     VARCHAR,
    Code     VARCHAR,
    IsActive VARCHAR
);

-- Districts[]
CREATE TABLE tbl_districts (
    Id       INTEGER,
    Name     VARCHAR,
    Code     VARCHAR,
    StateId  INTEGER,
    IsActive VARCHAR
);

-- Documents[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_documents (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- Employees[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_employees (
    Id            INTEGER,
    UserId        INTEGER,
    Code          VARCHAR,
    Name          VARCHAR,
    DesignationId INTEGER,
    Phone         VARCHAR,
    Image         VARCHAR,
    IsActive      VARCHAR
);

-- ERDecisions[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_er_decisions (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ERDecisions[].Reasons[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_er_reasons (
    ERDecisionId INTEGER,
    Id           INTEGER,
    Code         VARCHAR,
    Name         VARCHAR,
    IsActive     VARCHAR,
    Type         VARCHAR
);

-- FinanceInstitutions[]
CREATE TABLE tbl_finance_institutions (
    Name          VARCHAR,
    Id            INTEGER,
    FinanceModeId INTEGER,
    Code          VARCHAR,
    Description   VARCHAR,
    IsActive      VARCHAR
);

-- FinanceModes[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_finance_modes (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- FinanceSchemeVillages[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_finance_scheme_villages (
    Id              INTEGER,
    FinanceSchemeId INTEGER,
    VillageId       INTEGER,
    IsActive        VARCHAR
);

-- FinanceSchemes[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_finance_schemes (
    Id                   INTEGER,
    FinanceInstitutionId INTEGER,
    Code                 VARCHAR,
    Name                 VARCHAR,
    IsActive             VARCHAR
);

-- FollowUps[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_followups (
    Id            INTEGER,
    Code          VARCHAR,
    Name          VARCHAR,
    FromDay       INTEGER,
    ToDay         INTEGER,
    FirstFollowUp INTEGER,
    NextFollowUp  INTEGER,
    IsActive      VARCHAR
);

-- FuelTankLevels[]
CREATE TABLE tbl_fueltank_levels (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- GeneralChecklist[]
CREATE TABLE tbl_general_checklist (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    Sequence INTEGER,
    IsActive VARCHAR
);

-- GeneralChecklistMachinery[]
CREATE TABLE tbl_general_checklist_machinery (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR,
    Sequence INTEGER
);

-- GoodwillMappings[]; created at login (addTable) only if tbl_warrantytypes is missing
CREATE TABLE tbl_goodwillmappings (
    Id              INTEGER,
    FailureTypeId   INTEGER,
    GoodwillType    VARCHAR,
    GoodwillPercent VARCHAR,
    ClaimCode       VARCHAR,
    IsActive        VARCHAR NOT NULL DEFAULT 'Y'
);

-- GoodwillReasons[]; created at login (addTable) only if tbl_warrantytypes is missing
CREATE TABLE tbl_goodwillreasons (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR NOT NULL DEFAULT 'Y'
);

-- IDTypes[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_id_types (
    Id          INTEGER,
    Code        VARCHAR,
    Description VARCHAR,
    Name        VARCHAR,
    IsActive    VARCHAR
);

-- IdentificationCodes[]; created at login (addTable) only if tbl_warrantytypes is missing
CREATE TABLE tbl_identificationcodes (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR NOT NULL DEFAULT 'Y'
);

-- Installers[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_installers (
    Id            INTEGER,
    DesignationId INTEGER,
    Code          VARCHAR,
    Name          VARCHAR,
    IsActive      VARCHAR
);

-- SparesInvoiceCategories[]
CREATE TABLE tbl_invoice_category (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ItemClassifications[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_item_classifications (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- JobTypes[]
CREATE TABLE tbl_job_types (
    Id          INTEGER,
    Code        VARCHAR,
    Name        VARCHAR,
    IsActive    VARCHAR,
    Description VARCHAR
);

-- MachineryJobTypes[]
CREATE TABLE tbl_job_types_machinery (
    Id          INTEGER,
    Code        VARCHAR,
    Name        VARCHAR,
    IsActive    VARCHAR,
    Description VARCHAR
);

-- JobDescriptions[]
CREATE TABLE tbl_jobdescriptions (
    Id               INTEGER,
    Code             VARCHAR,
    Name             VARCHAR,
    IsActive         VARCHAR,
    ComplaintGroupId INTEGER,
    Minutes          INTEGER,
    ScheduleAmount   VARCHAR
);

-- MachineryJobDescriptions[]
CREATE TABLE tbl_jobdescriptions_machinery (
    Id               INTEGER,
    Code             VARCHAR,
    Name             VARCHAR,
    IsActive         VARCHAR,
    ComplaintGroupId INTEGER,
    Minutes          INTEGER,
    ScheduleAmount   VARCHAR
);

-- Labour[]
CREATE TABLE tbl_labours (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR,
    Hours    INTEGER,
    IsLocal  VARCHAR
);

-- LabourMachinery[]
CREATE TABLE tbl_labours_machinery (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR,
    Hours    INTEGER,
    IsLocal  VARCHAR
);

-- Languages[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_languages (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- LoyaltyList[]
CREATE TABLE tbl_loyalty_list (
    Id            INTEGER,
    Code          VARCHAR,
    Name          VARCHAR,
    DiscountType  VARCHAR,
    DiscountMin   VARCHAR,
    DiscountMax   VARCHAR,
    IsActive      VARCHAR,
    DiscountValue VARCHAR
);

-- Manufacturers[]
CREATE TABLE tbl_manufracturers (
    Id           INTEGER,
    Name         VARCHAR,
    Code         VARCHAR,
    IsCompetitor VARCHAR,
    IsActive     VARCHAR
);

-- MaterialTypes[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_material_types (
    Id          INTEGER,
    Code        VARCHAR,
    Description VARCHAR,
    Name        VARCHAR,
    IsActive    VARCHAR
);

-- Materials[]; Stock is also changed locally (StoreManagerDA)
CREATE TABLE tbl_materials (
    Id               INTEGER,
    ClassificationId INTEGER,
    Code             VARCHAR,
    Description      VARCHAR,
    Name             VARCHAR,
    Materialtype_Id  INTEGER,
    ModelId          VARCHAR,
    SellPrice        VARCHAR,
    MRP              VARCHAR,
    IsActive         VARCHAR,
    SupplierId       INTEGER,
    NDP              VARCHAR,
    Stock            VARCHAR,
    SupplierName     VARCHAR,
    HSNCode          VARCHAR,
    TaxPercent       VARCHAR,
    MinOrderQty      INTEGER,
    SupplyLineId     INTEGER
);

-- Mechanics[]
CREATE TABLE tbl_mechanics (
    Id            INTEGER,
    Code          VARCHAR,
    Name          VARCHAR,
    IsActive      VARCHAR,
    DesignationId INTEGER,
    Phone         VARCHAR,
    Image         VARCHAR
);

-- Models[]
CREATE TABLE tbl_models (
    ModelId       VARCHAR,
    Code          VARCHAR,
    MaterialId    VARCHAR,
    Name          VARCHAR,
    Image         VARCHAR,
    ManfacturerId INTEGER,
    IsCompetitor  VARCHAR,
    IsActive      VARCHAR
);

-- Observations[]
CREATE TABLE tbl_observations (
    Id                INTEGER,
    Observation       VARCHAR,
    ActualComplaintId INTEGER,
    IsActive          VARCHAR
);

-- ObservationsMachinery[]
CREATE TABLE tbl_observations_machinery (
    Id                INTEGER,
    Observation       VARCHAR,
    ActualComplaintId INTEGER,
    IsActive          VARCHAR
);

-- OEGroups[]
CREATE TABLE tbl_oe_groups (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- OEGroupsMachinery[]
CREATE TABLE tbl_oe_groups_machinery (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- OEMakes[]
CREATE TABLE tbl_oe_makes (
    Id       INTEGER,
    Name     VARCHAR,
    GroupId  INTEGER,
    IsActive VARCHAR
);

-- OEMakesMachinery[]
CREATE TABLE tbl_oe_makes_machinery (
    Id       INTEGER,
    Name     VARCHAR,
    GroupId  INTEGER,
    IsActive VARCHAR
);

-- OemComplaintPart[]; dropped and re-created with these columns at every login (deleteAndAddTable)
CREATE TABLE tbl_oem_complaints_complaint_part (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR NOT NULL DEFAULT 'Y'
);

-- OemCustomerComplaint[]; dropped and re-created with these columns at every login (deleteAndAddTable)
CREATE TABLE tbl_oem_complaints_customer_complaint (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR NOT NULL DEFAULT 'Y',
    PartId   INTEGER
);

-- OemDealerObservation[]; dropped and re-created with these columns at every login (deleteAndAddTable)
CREATE TABLE tbl_oem_complaints_dealer_observation (
    Id              INTEGER,
    ComplaintId     INTEGER,
    Name            VARCHAR,
    ObservationCode VARCHAR,
    IsActive        VARCHAR NOT NULL DEFAULT 'Y'
);

-- OemSupplier[]; dropped and re-created with these columns at every login (deleteAndAddTable)
CREATE TABLE tbl_oem_complaints_make (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR NOT NULL DEFAULT 'Y'
);

-- OemSupplierPartsMapping[]; dropped and re-created with these columns at every login (deleteAndAddTable)
CREATE TABLE tbl_oem_complaints_supplier_part_mapping (
    ComplaintPartId INTEGER,
    Id              INTEGER,
    SupplierId      INTEGER
);

-- OEMTyreTubeSpecs[]; dropped and re-created with these columns at every login (deleteAndAddTable)
CREATE TABLE tbl_oem_tyre_tube_specs (
    Id            INTEGER,
    Type          VARCHAR,
    Specification VARCHAR
);

-- OperationAtTimeFailure[]
CREATE TABLE tbl_operation_atthetimeof_failure (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- OperationAtTimeFailureMachinery[]
CREATE TABLE tbl_operation_atthetimeof_failure_machinery (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- PackingTypes[]; created at login (addTable) only if tbl_warrantytypes is missing
CREATE TABLE tbl_packingtypes (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR NOT NULL DEFAULT 'Y'
);

-- PaymentModes[]
CREATE TABLE tbl_paymentmodes (
    Id       INTEGER,
    Name     VARCHAR,
    Code     VARCHAR,
    IsActive VARCHAR
);

-- Posts[]
CREATE TABLE tbl_posts (
    Id       INTEGER,
    Name     VARCHAR,
    Code     VARCHAR,
    IsActive VARCHAR
);

-- Roles[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_roles (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SalesReceiptTypes[]
CREATE TABLE tbl_salesreceipttypes (
    Id       INTEGER,
    Name     VARCHAR,
    Code     VARCHAR,
    IsActive VARCHAR
);

-- SalesReferenceTypes[]
CREATE TABLE tbl_salesreferencetypes (
    Id       INTEGER,
    Name     VARCHAR,
    Code     VARCHAR,
    IsActive VARCHAR
);

-- SalesTermPaymentModes[]
CREATE TABLE tbl_salestermpaymentmodes (
    Id       INTEGER,
    Name     VARCHAR,
    Code     VARCHAR,
    IsActive VARCHAR
);

-- ServiceClassifications[]
CREATE TABLE tbl_service_classifications (
    Id        INTEGER,
    Code      VARCHAR,
    Name      VARCHAR,
    IsOutside VARCHAR,
    IsActive  VARCHAR
);

-- ServiceClassificationsMachinery[]
CREATE TABLE tbl_service_classifications_machinery (
    Id        INTEGER,
    Code      VARCHAR,
    Name      VARCHAR,
    IsActive  VARCHAR,
    IsOutside VARCHAR
);

-- GRNCategories[]
CREATE TABLE tbl_service_grncategories (
    Code     VARCHAR,
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ServiceInvoiceTypes[]
CREATE TABLE tbl_service_invoicetypes (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ServiceModels[] (the code never names this table; name chosen for SalesmanDA); key Id+IsMachinery
CREATE TABLE tbl_service_models (
    Id            INTEGER,
    IsMachinery   VARCHAR,
    MaterialId    VARCHAR,
    Code          VARCHAR,
    Name          VARCHAR,
    Image         VARCHAR,
    ManfacturerId INTEGER,
    IsCompetitor  VARCHAR,
    IsActive      VARCHAR
);

-- ServicePDICheckList[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_service_pdi_checklist (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ServiceReadinessCheckList[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_service_readiness_checklist (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ServiceSubTypes[]
CREATE TABLE tbl_service_subtypes (
    FromHours     INTEGER,
    ModelId       INTEGER,
    ToHours       INTEGER,
    IsActive      VARCHAR,
    Id            INTEGER,
    Code          VARCHAR,
    Description   VARCHAR,
    ServiceTypeId INTEGER,
    Name          VARCHAR
);

-- MachineryServiceSubTypes[]
CREATE TABLE tbl_service_subtypes_machinery (
    Id            INTEGER,
    Code          VARCHAR,
    Description   VARCHAR,
    ServiceTypeId INTEGER,
    IsActive      VARCHAR,
    FromHours     INTEGER,
    ToHours       INTEGER,
    ModelId       INTEGER,
    Name          VARCHAR
);

-- Transports[]
CREATE TABLE tbl_service_transports (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ServiceTypes[]
CREATE TABLE tbl_service_types (
    Id        INTEGER,
    Code      VARCHAR,
    Name      VARCHAR,
    JobTypeId INTEGER,
    IsActive  VARCHAR
);

-- MachineryServiceTypes[]
CREATE TABLE tbl_service_types_machinery (
    Id        INTEGER,
    Code      VARCHAR,
    Name      VARCHAR,
    JobTypeId INTEGER,
    IsActive  VARCHAR
);

-- SpareOrderTypes[]
CREATE TABLE tbl_spare_order_types (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SpareOrderTypesFM[]
CREATE TABLE tbl_spare_order_types_machinery (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SparePurchaseReturnTypes[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_spare_purchase_return_types (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SpareSaleReturnTypes[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_spare_sale_return_types (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SpareSuppliers[]
CREATE TABLE tbl_spare_suppliers (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SpareSuppliersFM[]
CREATE TABLE tbl_spare_suppliers_machinery (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SpareSupplyLines[]
CREATE TABLE tbl_spare_supplylines (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SpareTransportOptions[]
CREATE TABLE tbl_spare_transport_options (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SpareTransportOptionsFM[]
CREATE TABLE tbl_spare_transport_options_machinery (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- SparesInvoiceTypes[]
CREATE TABLE tbl_sparesinvoice_types (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- Sublet[]
CREATE TABLE tbl_sublets (
    Id        INTEGER,
    Code      VARCHAR,
    Name      VARCHAR,
    IS_OE     VARCHAR,
    IsActive  VARCHAR,
    Type      VARCHAR,
    Address1  VARCHAR,
    Address2  VARCHAR,
    Address3  VARCHAR,
    VillageId INTEGER,
    Pincode   VARCHAR,
    Phone     VARCHAR
);

-- SubletMachinery[]
CREATE TABLE tbl_sublets_machinery (
    Id        INTEGER,
    Code      VARCHAR,
    Name      VARCHAR,
    IS_OE     VARCHAR,
    IsActive  VARCHAR,
    Type      VARCHAR,
    Address1  VARCHAR,
    Address2  VARCHAR,
    Address3  VARCHAR,
    VillageId INTEGER,
    Pincode   VARCHAR,
    Phone     VARCHAR
);

-- Taxes[]
CREATE TABLE tbl_taxes (
    pa_value VARCHAR,
    Id       INTEGER,
    pa_type  VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- Tehsils[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_tehsils (
    Id         INTEGER,
    Code       VARCHAR,
    Name       VARCHAR,
    DistrictId INTEGER,
    IsActive   VARCHAR
);

-- TyreSizes[]
CREATE TABLE tbl_tyre_sizes (
    Id       INTEGER,
    Size     VARCHAR,
    Position VARCHAR,
    IsActive VARCHAR
);

-- TyreTypes[] (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_tyre_types (
    Id       INTEGER,
    Name     VARCHAR,
    Position VARCHAR,
    IsActive VARCHAR
);

-- Villages[]
CREATE TABLE tbl_villages (
    Id           INTEGER,
    Name         VARCHAR,
    Code         VARCHAR,
    DistrictId   INTEGER,
    TehsilId     INTEGER,
    BlockId      INTEGER,
    PostId       INTEGER,
    DistrictName VARCHAR,
    TehsilName   VARCHAR,
    BlockName    VARCHAR,
    PostName     VARCHAR,
    IsActive     VARCHAR
);

-- WarrantyTypes[]; created at login (addTable) only if tbl_warrantytypes is missing
CREATE TABLE tbl_warrantytypes (
    Id       INTEGER,
    Code     VARCHAR,
    Name     VARCHAR,
    IsActive VARCHAR NOT NULL DEFAULT 'Y'
);

-- ComplaintTypes[]
CREATE TABLE TblComplaintType (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- ComplaintTypesFM[]
CREATE TABLE TblFMCustComplaintType (
    Id       INTEGER,
    Name     VARCHAR,
    IsActive VARCHAR
);

-- MachineryModels[]
CREATE TABLE tblMachineryModels (
    MaterialId    VARCHAR,
    ModelId       VARCHAR,
    Code          VARCHAR,
    Name          VARCHAR,
    Image         VARCHAR,
    ManfacturerId INTEGER,
    IsCompetitor  VARCHAR,
    IsActive      VARCHAR
);

-- ====================================================================================================
-- Transactions: WS_TRANSACTIONS (Sync/Transactions), cleared and re-filled at login; the periodic sync
-- (alarm/UploadUserData) inserts the leads it receives. tbl_salesman_npcc and tbl_notifications also
-- take push messages and local edits.
-- ====================================================================================================

-- Allotted tractors/machinery of each prospect (SalesmanDA)
CREATE TABLE tbl_allotment_tractor (
    ChasisNo            VARCHAR,
    ModelNo             VARCHAR,
    EngineNo            VARCHAR,
    TractorColor        VARCHAR,
    ModelId             VARCHAR,
    AllotmentId         VARCHAR,
    NpccId              INTEGER,
    MachinerySrNo       VARCHAR,
    MachineryModelName  VARCHAR,
    MachineryModelID    VARCHAR,
    MachineryModelColor VARCHAR
);

-- TargetList[] (SalesManagerDA.insertTargets)
CREATE TABLE tbl_assign_targets (
    TargetMonth    VARCHAR,
    EmployeeId     INTEGER,
    Name           VARCHAR,
    Phone          VARCHAR,
    City           VARCHAR,
    Tehsil         VARCHAR,
    Village        VARCHAR,
    EnquiryRatio   INTEGER,
    DeliveryRatio  INTEGER,
    EnquiryTarget  INTEGER,
    DeliveryTarget INTEGER,
    HotPlus        INTEGER,
    Hot            INTEGER,
    Warm           INTEGER,
    Cold           INTEGER,
    OpenHot        INTEGER,
    Delivery       INTEGER,
    Short          INTEGER,
    W1HotPlus      INTEGER,
    W1Hot          INTEGER,
    W1Warm         INTEGER,
    W1Cold         INTEGER,
    W1Delivery     INTEGER,
    W2HotPlus      INTEGER,
    W2Hot          INTEGER,
    W2Warm         INTEGER,
    W2Cold         INTEGER,
    W2Delivery     INTEGER,
    W3HotPlus      INTEGER,
    W3Hot          INTEGER,
    W3Warm         INTEGER,
    W3Cold         INTEGER,
    W3Delivery     INTEGER,
    W4HotPlus      INTEGER,
    W4Hot          INTEGER,
    W4Warm         INTEGER,
    W4Cold         INTEGER,
    W4Delivery     INTEGER
);

-- NotificationList[] (SalesManagerDA.insertNotifications) and push messages; IsSeen/ReadDate set locally
CREATE TABLE tbl_notifications (
    PropId         VARCHAR,
    IsSeen         INTEGER,
    NotificationId VARCHAR,
    Message        VARCHAR,
    Time           VARCHAR,
    Type           INTEGER,
    ReadDate       VARCHAR,
    ReadTime       VARCHAR,
    Date           VARCHAR
);

-- Accessories[] of each prospect (SalesManagerDA.insertAccessories); TaxId/TaxAmount/TaxPercent
-- are included, so the ALTER TABLE run at login when TaxId is missing is skipped
CREATE TABLE tbl_sale_accessories (
    Name         VARCHAR,
    Qunatity     VARCHAR,
    NpccId       VARCHAR,
    Mrp          VARCHAR,
    Discount     VARCHAR,
    Amount       VARCHAR,
    MaterialId   INTEGER,
    DiscountMode VARCHAR,
    IsMachinery  INTEGER,
    TaxId        INTEGER,
    TaxAmount    VARCHAR,
    TaxPercent   VARCHAR
);

-- Sale-order amounts and exchange of each prospect (SalesmanDA): the columns of
-- DatabaseHelper.onUpgrade plus the ExchangeMachinery* columns SalesmanDA writes
CREATE TABLE tbl_sale_order_details (
    TractorAmount                 VARCHAR,
    TotalAmount                   VARCHAR,
    NpccId                        VARCHAR,
    SaleOrderId                   VARCHAR,
    ExchangeBrandName             VARCHAR,
    ExchangeBrandId               VARCHAR,
    ExchangeAmount                VARCHAR,
    PurchaseYear                  VARCHAR,
    ExchangedTractorName          VARCHAR,
    ExchangedTractorId            VARCHAR,
    ExchangedTractorOther         VARCHAR,
    ExchangeMachineryBrandName    VARCHAR,
    ExchangeMachineryBrandID      VARCHAR,
    ExchangeMachineryImage        VARCHAR,
    ExchangeMachineryAmount       VARCHAR,
    ExchangeMachineryPurchaseYear VARCHAR
);

-- Leads: Prospects[] (SalesmanDA.insertTransactions), push type 1 (SalesManagerDA.insertNotificationNpcc),
-- offline leads and the local updates after sale order, allotment, delivery and invoice.
-- The id columns are INTEGER because the code binds PropId etc. with bindDouble and compares
-- them with bare numbers (PropId = 5001): 5001.0 then is stored as 5001 and matches.
CREATE TABLE tbl_salesman_npcc (
    PropId                       INTEGER,
    ModelImage                   VARCHAR,
    FollowUpDate                 VARCHAR,
    ExpectedDelDate              VARCHAR,
    LeadStatus                   VARCHAR,
    SalesOrderId                 INTEGER,
    CustomerName                 VARCHAR,
    FatherName                   VARCHAR,
    Address                      VARCHAR,
    SaleOrderFinanaceSchemeId    INTEGER,
    SaleOrderFinanaceLocation    VARCHAR,
    IntrestedModel               VARCHAR,
    MobileNumber                 VARCHAR,
    WAppMobileNum                VARCHAR,
    Language                     VARCHAR,
    LeadGenDate                  VARCHAR,
    Village                      VARCHAR,
    Post                         VARCHAR,
    Block                        VARCHAR,
    Tehsil                       VARCHAR,
    District                     VARCHAR,
    Pincode                      VARCHAR,
    ModelName                    VARCHAR,
    City                         VARCHAR,
    SalesmanId                   INTEGER,
    SalesmanName                 VARCHAR,
    PropCode                     VARCHAR,
    AssignedBy                   VARCHAR,
    NpccStatus                   VARCHAR,
    SalesOrderDate               VARCHAR,
    SaleOrderAmount              VARCHAR,
    BalanceAmount                VARCHAR,
    EndResult                    INTEGER,
    DeliveryChallanId            INTEGER,
    SalesOrderCode               VARCHAR,
    DeliveryChallanCode          VARCHAR,
    DeliveryChallanDate          VARCHAR,
    AllotmentId                  INTEGER,
    AllotmentDate                VARCHAR,
    InvoiceAmount                VARCHAR,
    NpccTimeStamp                VARCHAR,
    VillageId                    INTEGER,
    AadharNumber                 VARCHAR,
    BlockId                      INTEGER,
    PostId                       INTEGER,
    SaleOrderMarignAmount        VARCHAR,
    PaymentModeId                INTEGER,
    SaleOrderPaymentDate         VARCHAR,
    SaleOrderSyncId              VARCHAR,
    CCStatus                     VARCHAR,
    CCDate                       VARCHAR,
    CCIsAddInfoReq               VARCHAR,
    CCAddInfo                    VARCHAR,
    CCRejectReason               VARCHAR,
    SaleOrderFMExchangeAmount    VARCHAR,
    InterestedMachineryModelName VARCHAR,
    InterestedMachineryModelID   VARCHAR,
    InterestedMachineryImage     VARCHAR,
    InterestedMachineryAmount    VARCHAR,
    IsTradePlate                 VARCHAR,
    IsPerforma                   VARCHAR,
    DeliveryChallanSyncId        VARCHAR,
    InvoiceDate                  VARCHAR,
    ModeofPaymentId              INTEGER,
    ModeofPaymentName            VARCHAR,
    TaxId                        INTEGER,
    TaxName                      VARCHAR,
    TaxAmount                    VARCHAR,
    InvoiceType                  VARCHAR,
    InvoiceId                    INTEGER,
    InvoiceCode                  VARCHAR,
    DistrictId                   INTEGER,
    TehsilId                     INTEGER,
    TotalAmount                  VARCHAR,
    ModeOfSaleId                 INTEGER,
    AllotmentCode                VARCHAR,
    IsAssigned                   VARCHAR,
    AudioFilePath                VARCHAR,
    ModeOfSaleName               VARCHAR
);

-- ====================================================================================================
-- Installer list: WS_GET_INSTALLER_LIST (and install push messages, type 2).
-- ====================================================================================================

-- CheckList[] (SalesManagerDA.insertInstallerCheckList)
CREATE TABLE tbl_install_checklist (
    Id       INTEGER,
    Name     VARCHAR,
    Sequence INTEGER
);

-- InstallList[] (SalesManagerDA.insertInstallList) and push type 2; InstallDate/ServiceDate set locally.
-- InstallId is INTEGER: it is bound with bindDouble and compared with bare numbers.
CREATE TABLE tbl_installlist (
    InstallId    INTEGER,
    DeliveryDate VARCHAR,
    InstallDate  VARCHAR,
    Customer     VARCHAR,
    Phone        VARCHAR,
    MaterialId   INTEGER,
    ModelName    VARCHAR,
    ModelImage   VARCHAR,
    Village      VARCHAR,
    District     VARCHAR,
    NPCCId       VARCHAR,
    NPCCCode     VARCHAR,
    NPCCStatus   VARCHAR,
    ChasisNo     VARCHAR,
    Info         VARCHAR,
    ServiceDate  VARCHAR,
    IsMachinery  VARCHAR
);

-- ====================================================================================================
-- Local: written only on the device. Offline queues that the app uploads later, and the files and
-- delivery records the sales screens keep per lead.
-- ====================================================================================================

-- Follow-ups saved offline (saveAddFollowUp), sent with WS_SCHEDULE_FOLLOWUP
CREATE TABLE tbl_add_followups (
    EnquiryId        VARCHAR,
    VisitDate        VARCHAR,
    NextFollowupDate VARCHAR,
    ExpDeliveryDate  VARCHAR,
    Discussion       VARCHAR
);

-- Lead closures saved offline (insertOfflineCloseLead), sent with WS_END_PROSPECTS
CREATE TABLE tbl_close_leads (
    EnquiryId     VARCHAR,
    DecisionId    VARCHAR,
    ModelId       VARCHAR,
    ManfacturerId VARCHAR,
    ChasisNumber  VARCHAR,
    PurchaseDate  VARCHAR,
    CloseDate     VARCHAR,
    ReasonId      VARCHAR,
    Reason1Id     VARCHAR,
    Reason2Id     VARCHAR,
    Remarks       VARCHAR
);

-- Delivery challan checklist per lead (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_delivery_challan_checklist (
    NpccId        VARCHAR,
    CheckListId   INTEGER,
    DCCheckListId INTEGER
);

-- Delivery challan per lead (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_delivery_challan_details (
    NpccId                VARCHAR,
    SaleOrderId           VARCHAR,
    DeliveryId            INTEGER,
    DeliveryCode          VARCHAR,
    DeliveryDate          VARCHAR,
    DeliveryChallanSyncId VARCHAR,
    AllotmentId           VARCHAR,
    CustomerName          VARCHAR,
    CustomerAddress       VARCHAR,
    MobileNumber          VARCHAR,
    AadharNumber          VARCHAR,
    IsTradePlate          VARCHAR,
    ChasisNo              VARCHAR,
    TractorChasisNo       VARCHAR,
    TractorEngineNo       VARCHAR,
    TractorColor          VARCHAR,
    ModelNumber           VARCHAR,
    InstallerId           INTEGER,
    InstallDate           VARCHAR,
    FMInstallerId         INTEGER,
    FMInstallDate         VARCHAR,
    FMChasisNo            VARCHAR,
    FMModelID             VARCHAR,
    FMModelName           VARCHAR,
    FMModelColor          VARCHAR,
    CommReasonId          INTEGER,
    NonCommReasonId1      INTEGER,
    NonCommReasonId2      INTEGER,
    IsOffline             VARCHAR
);

-- Delivery challan files per lead (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_delivery_challan_images (
    NpccId   VARCHAR,
    Id       INTEGER,
    Type     VARCHAR,
    Name     VARCHAR,
    ImgPath  VARCHAR,
    FilePath VARCHAR
);

-- Sale orders saved offline (SalesmanDA), sent with WS_SAVE_SALES_ORDER
CREATE TABLE tbl_oflline_sale_order (
    SaleOrderTimeStamp            VARCHAR,
    SaleOrderId                   VARCHAR,
    PropId                        INTEGER,
    NpccTimeStamp                 VARCHAR,
    PaymentModeId                 INTEGER,
    FinanceInstitutionVillageId   VARCHAR,
    FinanceSchemeId               VARCHAR,
    FinanceInstitutionId          VARCHAR,
    Amount                        VARCHAR,
    DelveryDate                   VARCHAR,
    ExpectedPaymentDate           VARCHAR,
    MarginAmount                  VARCHAR,
    ExchangeModelId               VARCHAR,
    ExchangeAmount                VARCHAR,
    ExchangeModelYear             INTEGER,
    Name                          VARCHAR,
    Address                       VARCHAR,
    DistrictId                    INTEGER,
    TehsilId                      INTEGER,
    VillageId                     INTEGER,
    BlockId                       INTEGER,
    PostId                        INTEGER,
    AadharNumber                  VARCHAR,
    CustomerAddress               VARCHAR,
    IntrestedModelId              VARCHAR,
    Pincode                       VARCHAR,
    ExchangedTractorName          VARCHAR,
    ExchangedTractorId            VARCHAR,
    ExchangedTractorOther         VARCHAR,
    InterestedMachineryModelName  VARCHAR,
    InterestedMachineryModelID    INTEGER,
    InterestedMachineryImage      VARCHAR,
    InterestedMachineryAmount     VARCHAR,
    ExchangeMachineryBrandName    VARCHAR,
    ExchangeMachineryBrandID      INTEGER,
    ExchangeMachineryAmount       VARCHAR,
    ExchangeMachineryPurchaseYear VARCHAR
);

-- Accessories of the sale orders saved offline (SalesmanDA; NpccId = the lead time stamp),
-- with the same tax columns as tbl_sale_accessories
CREATE TABLE tbl_sale_offline_accessories (
    TaxId        INTEGER,
    TaxAmount    VARCHAR,
    TaxPercent   VARCHAR,
    NpccId       VARCHAR,
    Name         VARCHAR,
    Qunatity     VARCHAR,
    Mrp          VARCHAR,
    Discount     VARCHAR,
    Amount       VARCHAR,
    MaterialId   INTEGER,
    DiscountMode VARCHAR,
    IsMachinery  INTEGER
);

-- Sale order files per lead (Type 1 Aadhaar, 3 licence, 4 tractor) (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_sale_order_images (
    PropId      VARCHAR,
    SaleOrderId VARCHAR,
    Id          INTEGER,
    Type        VARCHAR,
    Name        VARCHAR,
    ImgPath     VARCHAR,
    FilePath    VARCHAR
);

-- Files of offline sale orders (OrderKey = order time stamp or PropId) (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_sale_order_offline_images (
    OrderKey    VARCHAR,
    SaleOrderId VARCHAR,
    Id          INTEGER,
    Type        VARCHAR,
    Name        VARCHAR,
    ImgPath     VARCHAR,
    FilePath    VARCHAR
);

-- Installations saved offline (saveInstallation), sent with WS_SAVE_INSTALLATION
CREATE TABLE tbl_save_installation (
    InstallId       INTEGER,
    InstallDate     VARCHAR,
    NextServiceDate VARCHAR,
    HoursReading    VARCHAR,
    EInstall        VARCHAR,
    FarmerKit       VARCHAR,
    CheckList       VARCHAR
);

-- Voice-only leads recorded offline (the code never names this table; name chosen for SalesmanDA)
CREATE TABLE tbl_voice_leads (
    AudioFilePath VARCHAR,
    CreatedDate   VARCHAR
);
