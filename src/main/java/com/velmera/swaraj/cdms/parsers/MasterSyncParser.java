/*
 * Parses a master-data sync response into a MasterDo and passes some records to SalesmanDA as they
 * are read. The constructor hands the raw string to setInputStream, which reads an outer JSON
 * envelope whose Type prefix picks the path. With "$200", the nested Text payload is parsed
 * section by section; with "$100" or "$300", only the message after the first dash is kept.
 * Models, Villages and Materials are handed to SalesmanDA one item at a time, and most other
 * sections are collected into lists on masterDo. The three getters then read the two fields the
 * parse left behind: a non-null masterDo gives status 1, and strResponse holds the payload text or
 * a message.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.ActualComplaintDO;
import com.velmera.swaraj.cdms.objects.ActualObservationDO;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.DealersDO;
import com.velmera.swaraj.cdms.objects.DealershipModel;
import com.velmera.swaraj.cdms.objects.DefectCodesDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.FinanceInstitutionsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemeVillagesDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.FollowUpDO;
import com.velmera.swaraj.cdms.objects.GoodWillMappingsDO;
import com.velmera.swaraj.cdms.objects.IDTypesDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LoyaltyDo;
import com.velmera.swaraj.cdms.objects.MasterDo;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.OEMItemDO;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.PartsDo;
import com.velmera.swaraj.cdms.objects.ServiceSubTypesDo;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.objects.TyreSizesDO;
import com.velmera.swaraj.cdms.objects.VillageDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is single-use. The constructor does the whole parse, and afterwards getStatus,
 * getData and getError only read the two fields it left behind. Nothing parses the input again, so
 * each response string needs a new instance. The three getters override BaseHandler methods, so
 * callers can work through the base type and decide from the status value how to treat the data
 * and error results.
 */
public class MasterSyncParser extends BaseHandler {

    /**
     * Holds the raw input at first and is overwritten as parsing goes on. The $200 branch replaces
     * it with the inner Text string, and the $100 and $300 branches replace it with the message
     * after the first dash. For any other Type value it keeps the raw input. getData returns it
     * only when masterDo is null, while getError returns it whenever it is non-empty, whatever the
     * status.
     */
    private String strResponse;
    /**
     * Stays null unless the $200 branch creates it, and the JSONException handler sets it back to
     * null. After construction it is therefore non-null only when every required section of the
     * payload was read without a JSONException. Both getStatus and getData branch on this field
     * alone.
     */
    private MasterDo masterDo;

    /**
     * Parsing, logging and the SalesmanDA inserts all run inside this constructor on the caller's
     * thread, so creating the parser is the costly step and the getters are cheap. A JSONException
     * does not escape the constructor, because setInputStream catches it. Any other exception type
     * is not caught there and would leave the constructor.
     */
    public MasterSyncParser(String str) {
        setInputStream(str);

    }

    /**
     * Stores the string, logs only its size, then parses it in one pass. The outer object must
     * carry a Type string, and its prefix decides whether the full master payload is read or only
     * a short message is kept. Results are left in strResponse and masterDo rather than returned,
     * and the getters read them later.
     */
    private void setInputStream(String str) {
        strResponse = str;

        // The response carries a password, so only its size is logged
        LogUtils.errorLog("Response Ad Behaviour", "length: " + (str != null ? str.length() : 0));

        // One try block covers the whole parse. A JSONException anywhere ends the parse at that
        // point and jumps to the handler below, whether it comes from the envelope, a required
        // section or a single field of one item. Sections after the failing one are never read.
        try {
            // The envelope is parsed first. If the string is not valid JSON, or has no Type key, a
            // JSONException is thrown before masterDo exists. In that case getStatus returns 0 and
            // getError returns the raw input, since strResponse has not been replaced yet.
            JSONObject jsonObject = new JSONObject(strResponse);


            // startsWith matches a prefix, so the Type value may carry more text after the code,
            // as in "$200-OK". The same prefix test is repeated for "$100" and "$300" below, each
            // calling getString on Type again. A Type that matches none of the three skips every
            // branch, leaving masterDo null and strResponse holding the raw input.
            if (jsonObject.getString("Type").startsWith("$200")) {

                // Text carries the payload as a JSON string nested inside the envelope, so it is
                // read as a String and parsed a second time on the next line. From here on
                // strResponse holds this inner text. getError returns that text if the parse fails
                // later, and also after a successful parse.
                strResponse = jsonObject.getString("Text");

                // jsonObject now refers to the inner payload, and every section below is looked up
                // on it, never on the envelope. jsonObject1 is reused by every section loop as the
                // current item.
                jsonObject = new JSONObject(strResponse);

                // masterDo is created before any list is read. A JSONException further down sets
                // it back to null in the catch below, so a partly filled masterDo is never handed
                // on. Insert calls already made through SalesmanDA are not undone here.
                masterDo = new MasterDo();

                // These four header values are read with getString and getInt, which throw when a
                // key is missing. A payload without any of them is rejected before any section is
                // read and before any SalesmanDA insert runs. getInt also throws for a value that
                // cannot be read as a number, so ServiceDueDays and ServiceDueHours must be
                // numeric.
                masterDo.Date = jsonObject.getString("Date");
                masterDo.SpareMRPPwd = jsonObject.getString("SpareMRPPwd");
                masterDo.ServiceDueDays = jsonObject.getInt("ServiceDueDays");
                masterDo.ServiceDueHours = jsonObject.getInt("ServiceDueHours");

                // Models is required: getJSONArray throws when the key is absent or its value is
                // not an array. An empty array is accepted and passes no rows on. Unlike most
                // sections, models are not collected on masterDo but handed straight to
                // SalesmanDA.
                JSONArray jsonArray = jsonObject.getJSONArray("Models");

                JSONObject jsonObject1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject(i) throws a JSONException when an element is not a JSON
                    // object, for example a null or a bare number inside the array. That ends the
                    // whole parse, and the same holds for every section loop below.
                    jsonObject1 = jsonArray.getJSONObject(i);

                    InstModelDO imdo = new InstModelDO();

                    // The model id is kept as a String in ModelID, not converted to a number.
                    imdo.ModelID = jsonObject1.getString("Id");

                    // MaterialId is optional. When the key is missing, the field keeps whatever
                    // value InstModelDO starts with and no exception is raised. Every other model
                    // key here is required.
                    if (jsonObject1.has("MaterialId"))
                        imdo.MaterialId = jsonObject1.getString("MaterialId");

                    imdo.Code = jsonObject1.getString("Code");
                    imdo.ModelName = jsonObject1.getString("Name");
                    imdo.Image = jsonObject1.getString("Image");
                    // The payload key is spelled ManfacturerId and must match exactly, because
                    // org.json key lookups are exact and case-sensitive. The field repeats the
                    // same spelling, and the value must be readable as an int.
                    imdo.ManfacturerId = jsonObject1.getInt("ManfacturerId");
                    imdo.IsCompetitor = jsonObject1.getString("IsCompetitor");
                    imdo.IsActive = jsonObject1.getString("IsActive");

                    // A new SalesmanDA is built for every model, so rows are passed on one at a
                    // time in array order. Nothing is added to masterDo for models, so code that
                    // reads masterDo will not find them there.
                    new SalesmanDA().insertModels(imdo);
                }


                // Manufacturers reuse InstModelDO but fill only five of its fields: Id, Code,
                // Name, IsCompetitor and IsActive. Image, MaterialId and ManfacturerId are not
                // read, so they keep the class defaults. These entries stay in memory in
                // arrManufracturers and are not passed to SalesmanDA.
                JSONArray manufacturersArray = jsonObject.getJSONArray("Manufacturers");

                for (int i = 0; i < manufacturersArray.length(); i++) {
                    jsonObject1 = manufacturersArray.getJSONObject(i);

                    InstModelDO imdo = new InstModelDO();

                    imdo.ModelID = jsonObject1.getString("Id");
                    imdo.Code = jsonObject1.getString("Code");
                    imdo.ModelName = jsonObject1.getString("Name");

                    imdo.IsCompetitor = jsonObject1.getString("IsCompetitor");
                    imdo.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrManufracturers.add(imdo);
                }


                JSONArray jSonpartsList = jsonObject.getJSONArray("Parts");

                PartsDo pdo;
                for (int i = 0; i < jSonpartsList.length(); i++) {
                    jsonObject1 = jSonpartsList.getJSONObject(i);
                    pdo = new PartsDo();
                }

                // Languages keep their Id as a String in LangID and the Name value in the Language
                // field. All three keys are required for every entry.
                JSONArray jsonLangList = jsonObject.getJSONArray("Languages");

                for (int i = 0; i < jsonLangList.length(); i++) {
                    jsonObject1 = jsonLangList.getJSONObject(i);

                    Language lang = new Language();

                    lang.LangID = jsonObject1.getString("Id");
                    lang.Language = jsonObject1.getString("Name");
                    lang.IsActive = jsonObject1.getString("IsActive");

                    masterDo.arrLanguages.add(lang);
                }

                //Villages
                JSONArray villagesArray = jsonObject.getJSONArray("Villages");
                // Each village row carries both the ids and the names of its district, tehsil,
                // block and post. The stored row therefore has those names without a lookup in the
                // separate lists parsed below. All twelve keys are required, and the five ids must
                // be readable as ints.
                for (int i = 0; i < villagesArray.length(); i++) {
                    jsonObject1 = villagesArray.getJSONObject(i);
                    VillageDO vdoDo = new VillageDO();

                    vdoDo.Id = jsonObject1.getInt("Id");
                    vdoDo.Code = jsonObject1.getString("Code");
                    vdoDo.Name = jsonObject1.getString("Name");
                    vdoDo.DistrictId = jsonObject1.getInt("DistrictId");
                    vdoDo.TehsilId = jsonObject1.getInt("TehsilId");
                    vdoDo.BlockId = jsonObject1.getInt("BlockId");
                    vdoDo.PostId = jsonObject1.getInt("PostId");
                    vdoDo.DistrictName = jsonObject1.getString("DistrictName");
                    vdoDo.TehsilName = jsonObject1.getString("TehsilName");
                    vdoDo.BlockName = jsonObject1.getString("BlockName");
                    vdoDo.PostName = jsonObject1.getString("PostName");
                    vdoDo.IsActive = jsonObject1.getString("IsActive");

                    // Villages, like models and materials, go straight to SalesmanDA one at a time
                    // and are not kept on masterDo.
                    new SalesmanDA().insertVillages(vdoDo);
                }

                //Cities
                JSONArray citiesArray = jsonObject.getJSONArray("Cities");
                // Cities reuse DistrictsDO and read only Id, Code and Name. Unlike most sections
                // after it, no IsActive key is read, so that field keeps its default.
                for (int i = 0; i < citiesArray.length(); i++) {
                    jsonObject1 = citiesArray.getJSONObject(i);
                    DistrictsDO cityDo = new DistrictsDO();
                    cityDo.Id = jsonObject1.getInt("Id");
                    cityDo.Code = jsonObject1.getString("Code");
                    cityDo.Name = jsonObject1.getString("Name");
                    masterDo.arrCityDos.add(cityDo);
                }

                // Posts, and the Blocks after them, use the four-key shape of Id, Code, Name and
                // IsActive. Each goes into its own list on masterDo.
                JSONArray postsArray = jsonObject.getJSONArray("Posts");
                for (int i = 0; i < postsArray.length(); i++) {
                    jsonObject1 = postsArray.getJSONObject(i);
                    DistrictsDO postDo = new DistrictsDO();
                    postDo.Id = jsonObject1.getInt("Id");
                    postDo.Code = jsonObject1.getString("Code");
                    postDo.Name = jsonObject1.getString("Name");
                    postDo.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrPostDos.add(postDo);
                }

                JSONArray blocksArray = jsonObject.getJSONArray("Blocks");
                for (int i = 0; i < blocksArray.length(); i++) {
                    jsonObject1 = blocksArray.getJSONObject(i);
                    DistrictsDO blockDo = new DistrictsDO();
                    blockDo.Id = jsonObject1.getInt("Id");
                    blockDo.Code = jsonObject1.getString("Code");
                    blockDo.Name = jsonObject1.getString("Name");
                    blockDo.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrBlockDos.add(blockDo);
                }

                // Tehsils also read an integer DistrictId; of posts, blocks and tehsils, only
                // tehsils carry such a parent id here.
                JSONArray tehsilsArray = jsonObject.getJSONArray("Tehsils");
                for (int i = 0; i < tehsilsArray.length(); i++) {
                    jsonObject1 = tehsilsArray.getJSONObject(i);
                    DistrictsDO thesilDo = new DistrictsDO();
                    thesilDo.Id = jsonObject1.getInt("Id");
                    thesilDo.Code = jsonObject1.getString("Code");
                    thesilDo.Name = jsonObject1.getString("Name");
                    thesilDo.DistrictId = jsonObject1.getInt("DistrictId");
                    thesilDo.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrThesilDos.add(thesilDo);  // Not Inserted in a DB
                }

                // Districts read an integer StateId next to their own Id. No list of states is
                // parsed in this class, so the id is kept as a bare number.
                JSONArray districtsArray = jsonObject.getJSONArray("Districts");
                for (int i = 0; i < districtsArray.length(); i++) {
                    jsonObject1 = districtsArray.getJSONObject(i);
                    DistrictsDO districtDO = new DistrictsDO();
                    districtDO.Id = jsonObject1.getInt("Id");
                    districtDO.Code = jsonObject1.getString("Code");
                    districtDO.Name = jsonObject1.getString("Name");
                    districtDO.StateId = jsonObject1.getInt("StateId");
                    districtDO.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrDistrictsDOs.add(districtDO);
                }

                // Each follow-up rule carries a day window, FromDay to ToDay, and two integer
                // values, FirstFollowUp and NextFollowUp. All four are read with getInt, so a
                // non-numeric value in any of them raises a JSONException and ends the parse. No
                // check that FromDay does not exceed ToDay is made here.
                JSONArray followUpsArray = jsonObject.getJSONArray("FollowUps");
                for (int i = 0; i < followUpsArray.length(); i++) {
                    jsonObject1 = followUpsArray.getJSONObject(i);
                    FollowUpDO followUpDo = new FollowUpDO();
                    followUpDo.Id = jsonObject1.getInt("Id");
                    followUpDo.Code = jsonObject1.getString("Code");
                    followUpDo.Name = jsonObject1.getString("Name");
                    followUpDo.FromDay = jsonObject1.getInt("FromDay");
                    followUpDo.ToDay = jsonObject1.getInt("ToDay");
                    followUpDo.FirstFollowUp = jsonObject1.getInt("FirstFollowUp");
                    followUpDo.NextFollowUp = jsonObject1.getInt("NextFollowUp");
                    followUpDo.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrFollowUpDOs.add(followUpDo);
                }

                // Roles use the generic DistrictsDO shape with Id, Code, Name and IsActive.
                JSONArray rolesArray = jsonObject.getJSONArray("Roles");
                for (int i = 0; i < rolesArray.length(); i++) {
                    jsonObject1 = rolesArray.getJSONObject(i);
                    DistrictsDO roleDo = new DistrictsDO();
                    roleDo.Id = jsonObject1.getInt("Id");
                    roleDo.Code = jsonObject1.getString("Code");
                    roleDo.Name = jsonObject1.getString("Name");
                    roleDo.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrRoles.add(roleDo);
                }

                // Employees carry two integer ids, UserId and Id, plus an integer DesignationId;
                // Phone and Image are read as strings. No IsActive key is read for employees.
                JSONArray employeesArray = jsonObject.getJSONArray("Employees");
                for (int i = 0; i < employeesArray.length(); i++) {
                    jsonObject1 = employeesArray.getJSONObject(i);
                    EmployeeDO employeeDo = new EmployeeDO();
                    employeeDo.UserId = jsonObject1.getInt("UserId");
                    employeeDo.Id = jsonObject1.getInt("Id");
                    employeeDo.Code = jsonObject1.getString("Code");
                    employeeDo.Name = jsonObject1.getString("Name");
                    employeeDo.DesignationId = jsonObject1.getInt("DesignationId");
                    employeeDo.Phone = jsonObject1.getString("Phone");
                    employeeDo.Image = jsonObject1.getString("Image");

                    masterDo.arrEmployees.add(employeeDo);
                }


                // PaymentModes, and the FinanceModes below them, use the same four required keys,
                // each in its own list.
                JSONArray paymentModesArray = jsonObject.getJSONArray("PaymentModes");
                for (int i = 0; i < paymentModesArray.length(); i++) {
                    jsonObject1 = paymentModesArray.getJSONObject(i);
                    DistrictsDO paymentDo = new DistrictsDO();
                    paymentDo.Id = jsonObject1.getInt("Id");
                    paymentDo.Code = jsonObject1.getString("Code");
                    paymentDo.Name = jsonObject1.getString("Name");
                    paymentDo.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrPaymentModes.add(paymentDo);
                }


                JSONArray financeModesArray = jsonObject.getJSONArray("FinanceModes");
                for (int i = 0; i < financeModesArray.length(); i++) {
                    jsonObject1 = financeModesArray.getJSONObject(i);
                    DistrictsDO finaceDo = new DistrictsDO();
                    finaceDo.Id = jsonObject1.getInt("Id");
                    finaceDo.Code = jsonObject1.getString("Code");
                    finaceDo.Name = jsonObject1.getString("Name");
                    finaceDo.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrFinaceModes.add(finaceDo);
                }

                // ERDecisions is the only two-level section among the required ones: each decision
                // holds its own Reasons array. Both levels are required, so a decision without a
                // Reasons key throws. A decision with an empty Reasons array gets an empty
                // sub-list.
                JSONArray jSonDeliReason = jsonObject.getJSONArray("ERDecisions");

                DistrictsDO erDo;
                for (int i = 0; i < jSonDeliReason.length(); i++) {
                    jsonObject1 = jSonDeliReason.getJSONObject(i);
                    erDo = new DistrictsDO();
                    erDo.Id = jsonObject1.getInt("Id");
                    erDo.Code = jsonObject1.getString("Code");
                    erDo.Name = jsonObject1.getString("Name");
                    erDo.IsActive = jsonObject1.getString("IsActive");

                    // The inner loop uses its own index j and its own object jObjSub. jsonObject1
                    // therefore still refers to the decision while its reasons are read.
                    JSONArray jsonArraysub = jsonObject1.getJSONArray("Reasons");
                    for (int j = 0; j < jsonArraysub.length(); j++) {
                        JSONObject jObjSub = jsonArraysub.getJSONObject(j);
                        DistrictsDO sub = new DistrictsDO();
                        sub.Id = jObjSub.getInt("Id");
                        sub.Code = jObjSub.getString("Code");
                        sub.Name = jObjSub.getString("Name");
                        sub.IsActive = jObjSub.getString("IsActive");
                        // Type is the only optional key on a reason; when it is absent, sub.Type
                        // keeps its default.
                        if (jObjSub.has("Type")) {
                            sub.Type = jObjSub.getString("Type");
                        }
                        // Reasons are stored on the decision's own arrDistrictsDOs list, not on
                        // masterDo, so callers reach them only through arrERDescisions.
                        erDo.arrDistrictsDOs.add(sub);
                    }

                    // A decision is added only after all its reasons have been read. A failure
                    // partway through a reason list never leaves a half-filled decision in the
                    // list, because the exception skips this add.
                    masterDo.arrERDescisions.add(erDo);
                }

                // Each finance institution keeps an integer FinanceModeId next to its own Id.
                // Code, Description, Name and IsActive are all required.
                JSONArray financeInstitutionsArray = jsonObject.getJSONArray("FinanceInstitutions");
                for (int i = 0; i < financeInstitutionsArray.length(); i++) {
                    jsonObject1 = financeInstitutionsArray.getJSONObject(i);
                    FinanceInstitutionsDO fidob = new FinanceInstitutionsDO();
                    fidob.Id = jsonObject1.getInt("Id");
                    fidob.FinanceModeId = jsonObject1.getInt("FinanceModeId");
                    fidob.Code = jsonObject1.getString("Code");
                    fidob.Description = jsonObject1.getString("Description");
                    fidob.Name = jsonObject1.getString("Name");
                    fidob.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrFinanceInstitutionsDOs.add(fidob);
                }

                // Each entry pairs an integer FinanceSchemeId with an integer VillageId under its
                // own Id. IsActive is optional here, unlike in most of the required sections.
                JSONArray financeSchemeVillagesArray = jsonObject.getJSONArray("FinanceSchemeVillages");
                for (int i = 0; i < financeSchemeVillagesArray.length(); i++) {
                    jsonObject1 = financeSchemeVillagesArray.getJSONObject(i);
                    FinanceSchemeVillagesDO fsvoDobj = new FinanceSchemeVillagesDO();
                    fsvoDobj.Id = jsonObject1.getInt("Id");
                    fsvoDobj.FinanceSchemeId = jsonObject1.getInt("FinanceSchemeId");
                    fsvoDobj.VillageId = jsonObject1.getInt("VillageId");
                    if (jsonObject1.has("IsActive")) {
                        fsvoDobj.IsActive = jsonObject1.getString("IsActive");
                    }

                    masterDo.arrFinanceSchemeVillagesDOs.add(fsvoDobj);
                }

                // ID types read five keys, Id, Code, Description, Name and IsActive, all of them
                // required.
                JSONArray idTypesArray = jsonObject.getJSONArray("IDTypes");
                for (int i = 0; i < idTypesArray.length(); i++) {
                    jsonObject1 = idTypesArray.getJSONObject(i);
                    IDTypesDO idTypeDobj = new IDTypesDO();
                    idTypeDobj.Id = jsonObject1.getInt("Id");
                    idTypeDobj.Code = jsonObject1.getString("Code");
                    idTypeDobj.Description = jsonObject1.getString("Description");
                    idTypeDobj.Name = jsonObject1.getString("Name");
                    idTypeDobj.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrIdTypesDOs.add(idTypeDobj);
                }

                // Materials mix seven required keys with ten optional ones. Each optional key is
                // checked with has() first, so a material without, for example, MRP still parses
                // and its MRP field keeps the MaterialsDO default.
                JSONArray materialsArray = jsonObject.getJSONArray("Materials");
                for (int i = 0; i < materialsArray.length(); i++) {
                    jsonObject1 = materialsArray.getJSONObject(i);
                    MaterialsDO materialsDO = new MaterialsDO();
                    materialsDO.Id = jsonObject1.getInt("Id");
                    // Materialtype_Id and ClassificationId are read with getInt, so a value that
                    // is not numeric throws and ends the parse.
                    materialsDO.Materialtype_Id = jsonObject1.getInt("Materialtype_Id");
                    materialsDO.ClassificationId = jsonObject1.getInt("ClassificationId");
                    materialsDO.Code = jsonObject1.getString("Code");
                    materialsDO.Description = jsonObject1.getString("Description");
                    materialsDO.Name = jsonObject1.getString("Name");
                    materialsDO.IsActive = jsonObject1.getString("IsActive");

                    // ModelId is read as a String for materials, the same type as ModelID on
                    // InstModelDO.
                    if (jsonObject1.has("ModelId"))
                        materialsDO.ModelId = jsonObject1.getString("ModelId");

                    // The payload key is SupplyLineId, but the value is stored in the SupplierId
                    // field. Code that reads SupplierId on a material gets the number found under
                    // this key.
                    if (jsonObject1.has("SupplyLineId"))
                        materialsDO.SupplierId = jsonObject1.getInt("SupplyLineId");

                    // NDP, SellPrice, MRP, Stock, SupplierName, HSNCode and TaxPercent are kept as
                    // strings. No numeric conversion or range check is done on them here.
                    if (jsonObject1.has("NDP"))
                        materialsDO.NDP = jsonObject1.getString("NDP");

                    if (jsonObject1.has("SellPrice"))
                        materialsDO.SellPrice = jsonObject1.getString("SellPrice");

                    if (jsonObject1.has("MRP"))
                        materialsDO.MRP = jsonObject1.getString("MRP");

                    if (jsonObject1.has("Stock"))
                        materialsDO.Stock = jsonObject1.getString("Stock");

                    if (jsonObject1.has("SupplierName"))
                        materialsDO.SupplierName = jsonObject1.getString("SupplierName");

                    if (jsonObject1.has("HSNCode"))
                        materialsDO.HSNCode = jsonObject1.getString("HSNCode");

                    if (jsonObject1.has("TaxPercent"))
                        materialsDO.TaxPercent = jsonObject1.getString("TaxPercent");

                    // MinOrderQty is the only optional material field read with getInt.
                    if (jsonObject1.has("MinOrderQty"))
                        materialsDO.MinOrderQty = jsonObject1.getInt("MinOrderQty");

                    // Each material is handed to a fresh SalesmanDA as soon as its fields are set.
                    // Materials are not kept on masterDo.
                    new SalesmanDA().insertMaterials(materialsDO);

                }


                // Item classifications use the four required keys: Id, Code, Name and IsActive.
                JSONArray itemClassificationsArray = jsonObject.getJSONArray("ItemClassifications");
                for (int i = 0; i < itemClassificationsArray.length(); i++) {
                    jsonObject1 = itemClassificationsArray.getJSONObject(i);
                    DistrictsDO classDO = new DistrictsDO();
                    classDO.Id = jsonObject1.getInt("Id");
                    classDO.Code = jsonObject1.getString("Code");
                    classDO.Name = jsonObject1.getString("Name");
                    classDO.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrItemClassification.add(classDO);
                }

                // Sales-term payment modes are kept in arrSalesTermPaymentModes, a list separate
                // from the PaymentModes read above.
                JSONArray salesTermPaymentModesArray = jsonObject.getJSONArray("SalesTermPaymentModes");
                for (int i = 0; i < salesTermPaymentModesArray.length(); i++) {
                    jsonObject1 = salesTermPaymentModesArray.getJSONObject(i);
                    DistrictsDO termDO = new DistrictsDO();
                    termDO.Id = jsonObject1.getInt("Id");
                    termDO.Code = jsonObject1.getString("Code");
                    termDO.Name = jsonObject1.getString("Name");
                    termDO.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrSalesTermPaymentModes.add(termDO);
                }

                // Finance schemes fill the lowercase fields id, financeInstitutionId, code and
                // name on FinanceSchemesDO, while IsActive keeps its capital. The JSON keys
                // themselves are capitalised, as in the other sections.
                JSONArray financeSchemesArray = jsonObject.getJSONArray("FinanceSchemes");
                for (int i = 0; i < financeSchemesArray.length(); i++) {
                    jsonObject1 = financeSchemesArray.getJSONObject(i);
                    FinanceSchemesDO fsdOb = new FinanceSchemesDO();
                    fsdOb.id = jsonObject1.getInt("Id");
                    fsdOb.financeInstitutionId = jsonObject1.getInt("FinanceInstitutionId");
                    fsdOb.code = jsonObject1.getString("Code");
                    fsdOb.name = jsonObject1.getString("Name");
                    fsdOb.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrFinanceSchemesDOs.add(fsdOb);
                }


                // Material types read Description as well as Name, both required.
                JSONArray materialTypesArray = jsonObject.getJSONArray("MaterialTypes");
                for (int i = 0; i < materialTypesArray.length(); i++) {
                    jsonObject1 = materialTypesArray.getJSONObject(i);
                    DistrictsDO mat = new DistrictsDO();
                    mat.Id = jsonObject1.getInt("Id");
                    mat.Code = jsonObject1.getString("Code");
                    mat.Description = jsonObject1.getString("Description");
                    mat.Name = jsonObject1.getString("Name");
                    mat.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrMaterialTypesDos.add(mat);
                }

                // Documents use the four required keys and go to arrDocumentsDos.
                JSONArray documentsArray = jsonObject.getJSONArray("Documents");
                for (int i = 0; i < documentsArray.length(); i++) {
                    jsonObject1 = documentsArray.getJSONObject(i);
                    DistrictsDO doc = new DistrictsDO();
                    doc.Id = jsonObject1.getInt("Id");
                    doc.Code = jsonObject1.getString("Code");
                    doc.Name = jsonObject1.getString("Name");
                    doc.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrDocumentsDos.add(doc);
                }

                //Taxes
                JSONArray jSonValuesTax = jsonObject.getJSONArray("Taxes");

                // Taxes keep pa_type and pa_value as strings, so no arithmetic is done on them
                // here. All five keys are required.
                TaxesDO tdo;
                for (int i = 0; i < jSonValuesTax.length(); i++) {
                    jsonObject1 = jSonValuesTax.getJSONObject(i);
                    tdo = new TaxesDO();
                    tdo.Id = jsonObject1.getInt("Id");
                    tdo.pa_type = jsonObject1.getString("pa_type");
                    tdo.pa_value = jsonObject1.getString("pa_value");
                    tdo.Name = jsonObject1.getString("Name");
                    tdo.IsActive = jsonObject1.getString("IsActive");

                    masterDo.arrTaxesDOs.add(tdo);
                }

                // Checklists use the four required keys and go to arrCheckListsDos.
                JSONArray checklistsArray = jsonObject.getJSONArray("Checklists");
                for (int i = 0; i < checklistsArray.length(); i++) {
                    jsonObject1 = checklistsArray.getJSONObject(i);
                    DistrictsDO child = new DistrictsDO();
                    child.Id = jsonObject1.getInt("Id");
                    child.Code = jsonObject1.getString("Code");
                    child.Name = jsonObject1.getString("Name");
                    child.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrCheckListsDos.add(child);
                }

                // Installers read the payload's integer DesignationId and store it in the
                // DescriptionId field.
                JSONArray installersArray = jsonObject.getJSONArray("Installers");
                for (int i = 0; i < installersArray.length(); i++) {
                    jsonObject1 = installersArray.getJSONObject(i);
                    DistrictsDO installer = new DistrictsDO();
                    installer.Id = jsonObject1.getInt("Id");
                    installer.DescriptionId = jsonObject1.getInt("DesignationId");
                    installer.Code = jsonObject1.getString("Code");
                    installer.Name = jsonObject1.getString("Name");
                    installer.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrInstallerDos.add(installer);
                }

                //dealer
                JSONArray jSonValuesDealers = jsonObject.getJSONArray("Dealers");

                // All nine dealer keys are required, including TINNumber and GSTNumber, so a
                // dealer missing either one ends the parse.
                DealersDO dealersDO;
                for (int i = 0; i < jSonValuesDealers.length(); i++) {
                    jsonObject1 = jSonValuesDealers.getJSONObject(i);
                    dealersDO = new DealersDO();
                    dealersDO.Id = jsonObject1.getInt("Id");
                    dealersDO.Code = jsonObject1.getString("Code");
                    dealersDO.Name = jsonObject1.getString("Name");
                    dealersDO.VillageName = jsonObject1.getString("VillageName");
                    dealersDO.DistrictName = jsonObject1.getString("DistrictName");
                    dealersDO.ContactNumber = jsonObject1.getString("ContactNumber");
                    dealersDO.TINNumber = jsonObject1.getString("TINNumber");
                    dealersDO.IsActive = jsonObject1.getString("IsActive");
                    dealersDO.GSTNumber = jsonObject1.getString("GSTNumber");
                    masterDo.arrDealersDOs.add(dealersDO);
                }

                // Sales receipt types go to arrReceiptsDOs, and the reference types below go to
                // arrSalesReferenceTypeDOs, both with the four-key shape.
                JSONArray salesReceiptTypesArray = jsonObject.getJSONArray("SalesReceiptTypes");
                for (int i = 0; i < salesReceiptTypesArray.length(); i++) {
                    jsonObject1 = salesReceiptTypesArray.getJSONObject(i);
                    DistrictsDO receipt = new DistrictsDO();
                    receipt.Id = jsonObject1.getInt("Id");
                    receipt.Code = jsonObject1.getString("Code");
                    receipt.Name = jsonObject1.getString("Name");
                    receipt.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrReceiptsDOs.add(receipt);
                }

                JSONArray salesReferenceTypesArray = jsonObject.getJSONArray("SalesReferenceTypes");
                for (int i = 0; i < salesReferenceTypesArray.length(); i++) {
                    jsonObject1 = salesReferenceTypesArray.getJSONObject(i);
                    DistrictsDO refTypes = new DistrictsDO();
                    refTypes.Id = jsonObject1.getInt("Id");
                    refTypes.Code = jsonObject1.getString("Code");
                    refTypes.Name = jsonObject1.getString("Name");
                    refTypes.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrSalesReferenceTypeDOs.add(refTypes);
                }

                // Spares invoice categories use InvoiceCategoryDo, whose fields are categoryID,
                // categoryCode and categoryName rather than Id, Code and Name.
                JSONArray sparesInvoiceCategoriesArray = jsonObject.getJSONArray("SparesInvoiceCategories");
                for (int i = 0; i < sparesInvoiceCategoriesArray.length(); i++) {
                    jsonObject1 = sparesInvoiceCategoriesArray.getJSONObject(i);
                    InvoiceCategoryDo ido = new InvoiceCategoryDo();
                    ido.categoryID = jsonObject1.getInt("Id");
                    ido.categoryCode = jsonObject1.getString("Code");
                    ido.categoryName = jsonObject1.getString("Name");
                    ido.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrInvoiceCategories.add(ido);
                }

                // Spares invoice types use the plain DistrictsDO shape, in a list separate from
                // the categories above.
                JSONArray sparesInvoiceTypesArray = jsonObject.getJSONArray("SparesInvoiceTypes");
                for (int i = 0; i < sparesInvoiceTypesArray.length(); i++) {
                    jsonObject1 = sparesInvoiceTypesArray.getJSONObject(i);
                    DistrictsDO categories = new DistrictsDO();
                    categories.Id = jsonObject1.getInt("Id");
                    categories.Code = jsonObject1.getString("Code");
                    categories.Name = jsonObject1.getString("Name");
                    categories.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrSparesInvoiceTypes.add(categories);
                }

                // Job types read a required Description as well as Code and Name.
                JSONArray jobTypesArray = jsonObject.getJSONArray("JobTypes");
                for (int i = 0; i < jobTypesArray.length(); i++) {
                    jsonObject1 = jobTypesArray.getJSONObject(i);
                    DistrictsDO jtype = new DistrictsDO();
                    jtype.Id = jsonObject1.getInt("Id");
                    jtype.Code = jsonObject1.getString("Code");
                    jtype.Name = jsonObject1.getString("Name");
                    jtype.Description = jsonObject1.getString("Description");
                    jtype.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrJobtypes.add(jtype);
                }


                // JobDescriptions is the first section guarded by has(), so its absence leaves
                // arrJobDescriptions as it was. The sections from ServiceTypes through TyreSizes
                // that follow are required again. From Transports onwards every section is
                // guarded.
                if (jsonObject.has("JobDescriptions")) {
                    JSONArray jobDescriptionsArray = jsonObject.getJSONArray("JobDescriptions");
                    for (int i = 0; i < jobDescriptionsArray.length(); i++) {
                        jsonObject1 = jobDescriptionsArray.getJSONObject(i);
                        DistrictsDO jdes = new DistrictsDO();
                        jdes.Id = jsonObject1.getInt("Id");
                        jdes.ComplaintGroupId = jsonObject1.getInt("ComplaintGroupId");
                        jdes.Code = jsonObject1.getString("Code");
                        // The JSON Description value is stored in Name. Minutes and ScheduleAmount
                        // are kept as strings, while ComplaintGroupId is read as an int.
                        jdes.Name = jsonObject1.getString("Description");
                        jdes.Minutes = jsonObject1.getString("Minutes");
                        jdes.ScheduleAmount = jsonObject1.getString("ScheduleAmount");
                        jdes.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrJobDescriptions.add(jdes);
                    }
                }


                // Service types hold an integer JobTypeId. IsActive is optional, so an entry
                // without it still parses.
                JSONArray serviceTypesArray = jsonObject.getJSONArray("ServiceTypes");
                for (int i = 0; i < serviceTypesArray.length(); i++) {
                    jsonObject1 = serviceTypesArray.getJSONObject(i);
                    DistrictsDO sertype = new DistrictsDO();
                    sertype.Id = jsonObject1.getInt("Id");
                    sertype.JobTypeId = jsonObject1.getInt("JobTypeId");
                    sertype.Code = jsonObject1.getString("Code");
                    sertype.Name = jsonObject1.getString("Name");
                    if (jsonObject1.has("IsActive")) {
                        sertype.IsActive = jsonObject1.getString("IsActive");
                    }
                    masterDo.arrServicetypes.add(sertype);
                }


                // Service sub-types carry an integer ServiceTypeId, an integer ModelId and an hour
                // window from FromHours to ToHours. No check that FromHours is not above ToHours
                // is made here, and IsActive is optional.
                JSONArray serviceSubTypesArray = jsonObject.getJSONArray("ServiceSubTypes");
                for (int i = 0; i < serviceSubTypesArray.length(); i++) {
                    jsonObject1 = serviceSubTypesArray.getJSONObject(i);
                    ServiceSubTypesDo serSubtype = new ServiceSubTypesDo();
                    serSubtype.Id = jsonObject1.getInt("Id");
                    serSubtype.ServiceTypeId = jsonObject1.getInt("ServiceTypeId");
                    serSubtype.ModelId = jsonObject1.getInt("ModelId");
                    serSubtype.Code = jsonObject1.getString("Code");
                    serSubtype.Description = jsonObject1.getString("Description");
                    serSubtype.FromHours = jsonObject1.getInt("FromHours");
                    serSubtype.ToHours = jsonObject1.getInt("ToHours");
                    if (jsonObject1.has("IsActive")) {
                        serSubtype.IsActive = jsonObject1.getString("IsActive");
                    }
                    masterDo.arrServiceSubtypes.add(serSubtype);
                }


                // Operations at time of failure read Id, Code and Name, with IsActive optional.
                JSONArray operationAtTimeFailureArray = jsonObject.getJSONArray("OperationAtTimeFailure");
                for (int i = 0; i < operationAtTimeFailureArray.length(); i++) {
                    jsonObject1 = operationAtTimeFailureArray.getJSONObject(i);
                    DistrictsDO ptime = new DistrictsDO();
                    ptime.Id = jsonObject1.getInt("Id");
                    ptime.Code = jsonObject1.getString("Code");
                    ptime.Name = jsonObject1.getString("Name");
                    if (jsonObject1.has("IsActive")) {
                        ptime.IsActive = jsonObject1.getString("IsActive");
                    }
                    masterDo.arrOperationTimeFailure.add(ptime);
                }

                // Branches store the payload's District value in BranchLocation and its City value
                // in City. Both keys are required along with the usual four.
                JSONArray branchesArray = jsonObject.getJSONArray("Branches");
                for (int i = 0; i < branchesArray.length(); i++) {
                    jsonObject1 = branchesArray.getJSONObject(i);
                    DistrictsDO branches = new DistrictsDO();
                    branches.Id = jsonObject1.getInt("Id");
                    branches.Code = jsonObject1.getString("Code");
                    branches.Name = jsonObject1.getString("Name");
                    branches.IsActive = jsonObject1.getString("IsActive");
                    branches.BranchLocation = jsonObject1.getString("District");
                    branches.City = jsonObject1.getString("City");
                    masterDo.arrBranches.add(branches);
                }


                // Complaint groups read only Id and Name, plus an optional IsActive; no Code key
                // is read.
                JSONArray complaintGroupsArray = jsonObject.getJSONArray("ComplaintGroups");
                for (int i = 0; i < complaintGroupsArray.length(); i++) {
                    jsonObject1 = complaintGroupsArray.getJSONObject(i);
                    DistrictsDO comp = new DistrictsDO();
                    comp.Id = jsonObject1.getInt("Id");
                    comp.Name = jsonObject1.getString("Name");
                    if (jsonObject1.has("IsActive")) {
                        comp.IsActive = jsonObject1.getString("IsActive");
                    }
                    masterDo.arrComplaintGroups.add(comp);
                }


                // Complaints point at their group through ComplaintGroupId, read here with getInt.
                // The ActualComplaints section further down reads a key of the same name with
                // getString.
                JSONArray complaintsArray = jsonObject.getJSONArray("Complaints");
                for (int i = 0; i < complaintsArray.length(); i++) {
                    jsonObject1 = complaintsArray.getJSONObject(i);
                    ComplaintDo complaint = new ComplaintDo();
                    complaint.Id = jsonObject1.getInt("Id");
                    complaint.ComplaintGroupId = jsonObject1.getInt("ComplaintGroupId");
                    complaint.Name = jsonObject1.getString("Name");
                    if (jsonObject1.has("IsActive")) {
                        complaint.IsActive = jsonObject1.getString("IsActive");
                    }
                    masterDo.arrComplaints.add(complaint);
                }


                // Fuel tank levels use the Code and Name shape with an optional IsActive and go to
                // arrFuelTank.
                JSONArray fuelTankLevelsArray = jsonObject.getJSONArray("FuelTankLevels");
                for (int i = 0; i < fuelTankLevelsArray.length(); i++) {
                    jsonObject1 = fuelTankLevelsArray.getJSONObject(i);
                    DistrictsDO complaint = new DistrictsDO();
                    complaint.Id = jsonObject1.getInt("Id");
                    complaint.Code = jsonObject1.getString("Code");
                    complaint.Name = jsonObject1.getString("Name");
                    if (jsonObject1.has("IsActive")) {
                        complaint.IsActive = jsonObject1.getString("IsActive");
                    }
                    masterDo.arrFuelTank.add(complaint);
                }


                // OE groups fill OeEditDO with Id, Name and IsActive only.
                JSONArray oeGroupsArray = jsonObject.getJSONArray("OEGroups");
                for (int i = 0; i < oeGroupsArray.length(); i++) {
                    jsonObject1 = oeGroupsArray.getJSONObject(i);
                    OeEditDO childObj = new OeEditDO();
                    childObj.Id = jsonObject1.getInt("Id");
                    childObj.Name = jsonObject1.getString("Name");
                    childObj.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrOEGroups.add(childObj);
                }

                // OE makes add an integer GroupId to the same three keys used for OE groups.
                JSONArray oeMakesArray = jsonObject.getJSONArray("OEMakes");
                for (int i = 0; i < oeMakesArray.length(); i++) {
                    jsonObject1 = oeMakesArray.getJSONObject(i);
                    OeEditDO child = new OeEditDO();
                    child.Id = jsonObject1.getInt("Id");
                    child.Name = jsonObject1.getString("Name");
                    child.GroupId = jsonObject1.getInt("GroupId");
                    child.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrOEMakes.add(child);
                }

                // Position is optional for tyre types and is read only when the key is present.
                JSONArray tyreTypesArray = jsonObject.getJSONArray("TyreTypes");
                for (int i = 0; i < tyreTypesArray.length(); i++) {
                    jsonObject1 = tyreTypesArray.getJSONObject(i);
                    OeEditDO child = new OeEditDO();
                    child.Id = jsonObject1.getInt("Id");
                    child.Name = jsonObject1.getString("Name");
                    child.IsActive = jsonObject1.getString("IsActive");
                    if (jsonObject1.has("Position"))
                        child.Position = jsonObject1.getString("Position");

                    masterDo.arrTyreTypes.add(child);
                }


                // For tyre sizes Position is required, whereas for tyre types above it is
                // optional. Size is read as a string.
                JSONArray tyreSizesArray = jsonObject.getJSONArray("TyreSizes");
                for (int i = 0; i < tyreSizesArray.length(); i++) {
                    jsonObject1 = tyreSizesArray.getJSONObject(i);
                    TyreSizesDO child = new TyreSizesDO();
                    child.Id = jsonObject1.getInt("Id");
                    child.Size = jsonObject1.getString("Size");
                    child.Position = jsonObject1.getString("Position");
                    child.IsActive = jsonObject1.getString("IsActive");
                    masterDo.arrTyreSizes.add(child);
                }

                //Transport
                if (jsonObject.has("Transports")) {
                    // From here to the end of the $200 branch, every section is checked with has()
                    // first. A payload that omits one leaves its masterDo list as it was instead
                    // of aborting. A key that is present but whose value is not an array still
                    // throws.
                    JSONArray transportsArray = jsonObject.getJSONArray("Transports");
                    for (int i = 0; i < transportsArray.length(); i++) {
                        jsonObject1 = transportsArray.getJSONObject(i);
                        DistrictsDO tran = new DistrictsDO();
                        tran.Id = jsonObject1.getInt("Id");
                        tran.Code = jsonObject1.getString("Code");
                        tran.Name = jsonObject1.getString("Name");
                        tran.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrTransports.add(tran);
                    }
                }

                if (jsonObject.has("GRNCategories")) {
                    // GRN categories share their shape with the spare order types, suppliers,
                    // transport options, PDI checklist, supply lines and readiness checklist
                    // below. Each item needs all four keys once its section is present.
                    JSONArray grnCategoriesArray = jsonObject.getJSONArray("GRNCategories");
                    for (int i = 0; i < grnCategoriesArray.length(); i++) {
                        jsonObject1 = grnCategoriesArray.getJSONObject(i);
                        DistrictsDO grn = new DistrictsDO();
                        grn.Id = jsonObject1.getInt("Id");
                        grn.Code = jsonObject1.getString("Code");
                        grn.Name = jsonObject1.getString("Name");
                        grn.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrGRNCategories.add(grn);
                    }
                }

                if (jsonObject.has("SpareOrderTypes")) {
                    JSONArray spareOrderTypesArray = jsonObject.getJSONArray("SpareOrderTypes");
                    for (int i = 0; i < spareOrderTypesArray.length(); i++) {
                        jsonObject1 = spareOrderTypesArray.getJSONObject(i);
                        DistrictsDO jtype = new DistrictsDO();
                        jtype.Id = jsonObject1.getInt("Id");
                        jtype.Code = jsonObject1.getString("Code");
                        jtype.Name = jsonObject1.getString("Name");
                        jtype.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrSpareOrderTypes.add(jtype);
                    }
                }

                if (jsonObject.has("SpareSuppliers")) {
                    JSONArray spareSuppliersArray = jsonObject.getJSONArray("SpareSuppliers");
                    for (int i = 0; i < spareSuppliersArray.length(); i++) {
                        jsonObject1 = spareSuppliersArray.getJSONObject(i);
                        DistrictsDO spareSupplier = new DistrictsDO();
                        spareSupplier.Id = jsonObject1.getInt("Id");
                        spareSupplier.Code = jsonObject1.getString("Code");
                        spareSupplier.Name = jsonObject1.getString("Name");
                        spareSupplier.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrSpareSuppliers.add(spareSupplier);
                    }
                }

                if (jsonObject.has("SpareTransportOptions")) {
                    JSONArray spareTransportOptionsArray = jsonObject.getJSONArray("SpareTransportOptions");
                    for (int i = 0; i < spareTransportOptionsArray.length(); i++) {
                        jsonObject1 = spareTransportOptionsArray.getJSONObject(i);
                        DistrictsDO portOptions = new DistrictsDO();
                        portOptions.Id = jsonObject1.getInt("Id");
                        portOptions.Code = jsonObject1.getString("Code");
                        portOptions.Name = jsonObject1.getString("Name");
                        portOptions.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrSpareTransportOptions.add(portOptions);
                    }
                }

                if (jsonObject.has("ServicePDICheckList")) {
                    JSONArray servicePDICheckListArray = jsonObject.getJSONArray("ServicePDICheckList");
                    for (int i = 0; i < servicePDICheckListArray.length(); i++) {
                        jsonObject1 = servicePDICheckListArray.getJSONObject(i);
                        DistrictsDO checkList = new DistrictsDO();
                        checkList.Id = jsonObject1.getInt("Id");
                        checkList.Code = jsonObject1.getString("Code");
                        checkList.Name = jsonObject1.getString("Name");
                        checkList.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrServicePDICheckLists.add(checkList);
                    }
                }

                if (jsonObject.has("SpareSupplyLines")) {
                    JSONArray spareSupplyLinesArray = jsonObject.getJSONArray("SpareSupplyLines");
                    for (int i = 0; i < spareSupplyLinesArray.length(); i++) {
                        jsonObject1 = spareSupplyLinesArray.getJSONObject(i);
                        DistrictsDO supplyLines = new DistrictsDO();
                        supplyLines.Id = jsonObject1.getInt("Id");
                        supplyLines.Code = jsonObject1.getString("Code");
                        supplyLines.Name = jsonObject1.getString("Name");
                        supplyLines.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrSparesSupplyLines.add(supplyLines);
                    }
                }

                if (jsonObject.has("ServiceReadinessCheckList")) {
                    JSONArray serviceReadinessCheckListArray = jsonObject.getJSONArray("ServiceReadinessCheckList");
                    for (int i = 0; i < serviceReadinessCheckListArray.length(); i++) {
                        jsonObject1 = serviceReadinessCheckListArray.getJSONObject(i);
                        DistrictsDO checkList = new DistrictsDO();
                        checkList.Id = jsonObject1.getInt("Id");
                        checkList.Code = jsonObject1.getString("Code");
                        checkList.Name = jsonObject1.getString("Name");
                        checkList.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrReadinessCheckList.add(checkList);
                    }
                }

                if (jsonObject.has("BayNumbers")) {
                    // Bay numbers also read ShortName, which is required once the section is
                    // present.
                    JSONArray bayNumbersArray = jsonObject.getJSONArray("BayNumbers");
                    for (int i = 0; i < bayNumbersArray.length(); i++) {
                        jsonObject1 = bayNumbersArray.getJSONObject(i);
                        DistrictsDO bays = new DistrictsDO();
                        bays.Id = jsonObject1.getInt("Id");
                        bays.Code = jsonObject1.getString("Code");
                        bays.Name = jsonObject1.getString("Name");
                        bays.ShortName = jsonObject1.getString("ShortName");
                        bays.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrBayNumbersList.add(bays);
                    }
                }

                if (jsonObject.has("Mechanics")) {
                    // Mechanics store the payload's Phone in MobileNumber and Image in ImgPath,
                    // and carry an integer DesignationId, as employees do.
                    JSONArray mechanicsArray = jsonObject.getJSONArray("Mechanics");
                    for (int i = 0; i < mechanicsArray.length(); i++) {
                        jsonObject1 = mechanicsArray.getJSONObject(i);
                        DistrictsDO mechanics = new DistrictsDO();
                        mechanics.Id = jsonObject1.getInt("Id");
                        mechanics.Code = jsonObject1.getString("Code");
                        mechanics.Name = jsonObject1.getString("Name");
                        mechanics.DesignationId = jsonObject1.getInt("DesignationId");
                        mechanics.MobileNumber = jsonObject1.getString("Phone");
                        mechanics.ImgPath = jsonObject1.getString("Image");
                        mechanics.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrMechanicsList.add(mechanics);
                    }
                }

                //Generalchecklist
                if (jsonObject.has("GeneralChecklist")) {
                    // Each general checklist item keeps an integer Sequence. The list is stored in
                    // array order and is not sorted by Sequence here.
                    JSONArray jsonGenralCheckList = jsonObject.getJSONArray("GeneralChecklist");

                    for (int i = 0; i < jsonGenralCheckList.length(); i++) {
                        jsonObject1 = jsonGenralCheckList.getJSONObject(i);
                        DistrictsDO genchecklist = new DistrictsDO();
                        genchecklist.Id = jsonObject1.getInt("Id");
                        genchecklist.Sequence = jsonObject1.getInt("Sequence");
                        genchecklist.Code = jsonObject1.getString("Code");
                        genchecklist.Name = jsonObject1.getString("Name");
                        genchecklist.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrGeneralCheckList.add(genchecklist);
                    }
                }

                // Sublet entries carry three address lines, an integer VillageId, a Pincode read
                // as a String and a Phone stored in MobileNumber. All twelve keys are required
                // once the section is present, along with IS_OE and Type.
                if (jsonObject.has("Sublet")) {

                    //sublet
                    JSONArray jsonSublet = jsonObject.getJSONArray("Sublet");

                    DistrictsDO subletchk;
                    for (int i = 0; i < jsonSublet.length(); i++) {
                        jsonObject1 = jsonSublet.getJSONObject(i);
                        subletchk = new DistrictsDO();

                        subletchk.Id = jsonObject1.getInt("Id");
                        subletchk.IS_OE = jsonObject1.getString("IS_OE");
                        subletchk.Code = jsonObject1.getString("Code");
                        subletchk.Name = jsonObject1.getString("Name");
                        subletchk.Type = jsonObject1.getString("Type");
                        subletchk.Address1 = jsonObject1.getString("Address1");
                        subletchk.Address2 = jsonObject1.getString("Address2");
                        subletchk.Address3 = jsonObject1.getString("Address3");
                        subletchk.VillageId = jsonObject1.getInt("VillageId");
                        subletchk.Pincode = jsonObject1.getString("Pincode");
                        subletchk.MobileNumber = jsonObject1.getString("Phone");
                        subletchk.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrSublets.add(subletchk);
                    }
                }

                // Labour Hours and IsLocal are read as strings, so Hours is not converted to a
                // number here.
                if (jsonObject.has("Labour")) {
                    JSONArray jsonArraylabour = jsonObject.getJSONArray("Labour");

                    for (int i = 0; i < jsonArraylabour.length(); i++) {
                        jsonObject1 = jsonArraylabour.getJSONObject(i);
                        DistrictsDO lab = new DistrictsDO();
                        lab.Id = jsonObject1.getInt("Id");
                        lab.Code = jsonObject1.getString("Code");
                        lab.Name = jsonObject1.getString("Name");
                        lab.Hours = jsonObject1.getString("Hours");
                        lab.IsLocal = jsonObject1.getString("IsLocal");
                        lab.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrLabours.add(lab);
                    }
                }

                // Delay reasons use the four-key shape and go to arrDelayReasons.
                if (jsonObject.has("DelayReason")) {
                    //DelayReason
                    JSONArray jsonArrayDelay = jsonObject.getJSONArray("DelayReason");
                    for (int i = 0; i < jsonArrayDelay.length(); i++) {
                        jsonObject1 = jsonArrayDelay.getJSONObject(i);
                        DistrictsDO del = new DistrictsDO();
                        del.Id = jsonObject1.getInt("Id");
                        del.Code = jsonObject1.getString("Code");
                        del.Name = jsonObject1.getString("Name");
                        del.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrDelayReasons.add(del);
                    }
                }


                // Bill types use different key names: BillToId goes to Id, BillToCode to Code,
                // BillTypeName to Name and BillToName to Description.
                if (jsonObject.has("BillTypes")) {
                    ///Bill Types
                    JSONArray jsonArrayBill = jsonObject.getJSONArray("BillTypes");
                    for (int i = 0; i < jsonArrayBill.length(); i++) {

                        jsonObject1 = jsonArrayBill.getJSONObject(i);
                        DistrictsDO bill = new DistrictsDO();
                        bill.Id = jsonObject1.getInt("BillToId");
                        bill.Code = jsonObject1.getString("BillToCode");
                        bill.Name = jsonObject1.getString("BillTypeName");
                        bill.Description = jsonObject1.getString("BillToName");
                        bill.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrBillTypes.add(bill);
                    }
                }

                //ServiceChargeCategories
                if (jsonObject.has("ServiceChargeCategories")) {
                    // Service charge categories use the four-key shape; the sub-categories below
                    // add three more keys.
                    JSONArray jsonArrayscc = jsonObject.getJSONArray("ServiceChargeCategories");
                    for (int i = 0; i < jsonArrayscc.length(); i++) {
                        jsonObject1 = jsonArrayscc.getJSONObject(i);
                        DistrictsDO scc = new DistrictsDO();
                        scc.Id = jsonObject1.getInt("Id");
                        scc.Code = jsonObject1.getString("Code");
                        scc.Name = jsonObject1.getString("Name");
                        scc.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrServiceChargeCategories.add(scc);
                    }
                }

                //ServiceChargeSubCategories
                if (jsonObject.has("ServiceChargeSubCategories")) {
                    // Sub-categories add IsNegative, read as a string, and two integer ids, CatId
                    // and SubCatId, all required.
                    JSONArray jsonArraysscc = jsonObject.getJSONArray("ServiceChargeSubCategories");
                    for (int i = 0; i < jsonArraysscc.length(); i++) {
                        jsonObject1 = jsonArraysscc.getJSONObject(i);
                        DistrictsDO sscc = new DistrictsDO();
                        sscc.Id = jsonObject1.getInt("Id");
                        sscc.Code = jsonObject1.getString("Code");
                        sscc.Name = jsonObject1.getString("Name");
                        sscc.IsActive = jsonObject1.getString("IsActive");
                        sscc.IsNegative = jsonObject1.getString("IsNegative");
                        sscc.CatId = jsonObject1.getInt("CatId");
                        sscc.SubCatId = jsonObject1.getInt("SubCatId");

                        masterDo.arrServiceChargeSubCategories.add(sscc);
                    }
                }

                //ServiceClassifications
                if (jsonObject.has("ServiceClassifications")) {
                    // Service classifications also read IsOutside as a required string.
                    JSONArray jsonArraySCL = jsonObject.getJSONArray("ServiceClassifications");
                    for (int i = 0; i < jsonArraySCL.length(); i++) {
                        jsonObject1 = jsonArraySCL.getJSONObject(i);
                        DistrictsDO sclass = new DistrictsDO();
                        sclass.Id = jsonObject1.getInt("Id");
                        sclass.Code = jsonObject1.getString("Code");
                        sclass.Name = jsonObject1.getString("Name");
                        sclass.IsActive = jsonObject1.getString("IsActive");
                        sclass.IsOutside = jsonObject1.getString("IsOutside");
                        masterDo.arrServiceClassifications.add(sclass);
                    }
                }

                //ServiceInvoiceTypes
                if (jsonObject.has("ServiceInvoiceTypes")) {
                    // Service invoice types use the four-key shape and go to
                    // arrServiceInvoiceTypes.
                    JSONArray jsonArraySIT = jsonObject.getJSONArray("ServiceInvoiceTypes");
                    ;
                    for (int i = 0; i < jsonArraySIT.length(); i++) {
                        jsonObject1 = jsonArraySIT.getJSONObject(i);
                        DistrictsDO sinvoice = new DistrictsDO();
                        ;
                        sinvoice.Id = jsonObject1.getInt("Id");
                        sinvoice.Code = jsonObject1.getString("Code");
                        sinvoice.Name = jsonObject1.getString("Name");
                        sinvoice.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrServiceInvoiceTypes.add(sinvoice);
                    }
                }

                //ActualComplaints
                if (jsonObject.has("ActualComplaints")) {
                    // Actual complaints read ComplaintGroupId with getString into a String field.
                    // The Complaints section above reads a key of the same name as an int.
                    JSONArray jsonArrayAC = jsonObject.getJSONArray("ActualComplaints");
                    ;
                    for (int i = 0; i < jsonArrayAC.length(); i++) {
                        jsonObject1 = jsonArrayAC.getJSONObject(i);
                        ActualComplaintDO ac = new ActualComplaintDO();
                        ;
                        ac.Id = jsonObject1.getInt("Id");
                        ac.ComplaintGroupId = jsonObject1.getString("ComplaintGroupId");
                        ac.ActualComplaint = jsonObject1.getString("ActualComplaint");
                        ac.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrActualComplaintDOs.add(ac);
                    }
                }

                //Observations
                if (jsonObject.has("Observations")) {
                    // Observations link to an actual complaint through ActualComplaintId, also
                    // read with getString.
                    JSONArray jsonArrayOb = jsonObject.getJSONArray("Observations");
                    ;
                    for (int i = 0; i < jsonArrayOb.length(); i++) {
                        jsonObject1 = jsonArrayOb.getJSONObject(i);
                        ActualObservationDO ao = new ActualObservationDO();
                        ;
                        ao.Id = jsonObject1.getInt("Id");
                        ao.ActualComplaintId = jsonObject1.getString("ActualComplaintId");
                        ao.Observation = jsonObject1.getString("Observation");
                        ao.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrActualObservationsDOs.add(ao);
                    }
                }

                // Customer types use the four-key shape and go to arrCustomerTypes.
                if (jsonObject.has("CustomerTypes")) {
                    JSONArray jsonArrayCostomertype = jsonObject.getJSONArray("CustomerTypes");
                    ;
                    for (int i = 0; i < jsonArrayCostomertype.length(); i++) {
                        jsonObject1 = jsonArrayCostomertype.getJSONObject(i);
                        DistrictsDO ctd = new DistrictsDO();
                        ctd.Id = jsonObject1.getInt("Id");
                        ctd.Code = jsonObject1.getString("Code");
                        ctd.Name = jsonObject1.getString("Name");
                        ctd.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrCustomerTypes.add(ctd);
                    }
                }

                //Loyaltypes
                if (jsonObject.has("LoyaltyList")) {
                    // Loyalty entries map MaxValue to DiscountMax and MinValue to DiscountMin.
                    // DiscountType and DiscountValue are kept as strings, and no discount
                    // arithmetic is done here.
                    JSONArray jsonArrayLoyalty = jsonObject.getJSONArray("LoyaltyList");
                    ;
                    for (int i = 0; i < jsonArrayLoyalty.length(); i++) {
                        jsonObject1 = jsonArrayLoyalty.getJSONObject(i);
                        LoyaltyDo lt = new LoyaltyDo();

                        lt.Id = jsonObject1.getInt("Id");
                        lt.Code = jsonObject1.getString("Code");
                        lt.Name = jsonObject1.getString("Name");
                        lt.DiscountMax = jsonObject1.getString("MaxValue");
                        lt.DiscountType = jsonObject1.getString("DiscountType");
                        lt.DiscountMin = jsonObject1.getString("MinValue");
                        lt.IsActive = jsonObject1.getString("IsActive");
                        lt.DiscountValue = jsonObject1.getString("DiscountValue");
                        masterDo.arrLoyaltyList.add(lt);
                    }
                }

                //Defecttypes
                if (jsonObject.has("DefectTypes")) {
                    // Defect types reuse ItemDO: Id becomes ItemID, Code becomes ItemCode and Name
                    // becomes ItemName.
                    JSONArray jsonArraydefect = jsonObject.getJSONArray("DefectTypes");
                    ;
                    for (int i = 0; i < jsonArraydefect.length(); i++) {
                        jsonObject1 = jsonArraydefect.getJSONObject(i);
                        ItemDO defect = new ItemDO();

                        defect.ItemID = jsonObject1.getInt("Id");
                        defect.ItemCode = jsonObject1.getString("Code");
                        defect.ItemName = jsonObject1.getString("Name");
                        defect.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrDefecttypes.add(defect);
                    }
                }

                //FM JobTypes
                if (jsonObject.has(JsonTags.MachineryJobTypes.name())) {
                    // From here on many keys come from JsonTags constants. An enum constant's
                    // name() returns its identifier exactly as declared, so
                    // JsonTags.MachineryJobTypes looks up the key "MachineryJobTypes". Renaming a
                    // constant therefore changes the payload key that is read.
                    JSONArray jsonArrayMachineryJobTypes = jsonObject.getJSONArray(JsonTags.MachineryJobTypes.name());


                    for (int i = 0; i < jsonArrayMachineryJobTypes.length(); i++) {
                        jsonObject1 = jsonArrayMachineryJobTypes.getJSONObject(i);
                        DistrictsDO fmJobTypes = new DistrictsDO();

                        fmJobTypes.Id = jsonObject1.getInt("Id");
                        fmJobTypes.Code = jsonObject1.getString("Code");
                        fmJobTypes.Name = jsonObject1.getString("Name");
                        fmJobTypes.Description = jsonObject1.getString("Description");
                        fmJobTypes.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrMachineryJobTypes.add(fmJobTypes);
                    }
                }

                //FM JobTypes serviceclassification
                if (jsonObject.has(JsonTags.MachineryServiceTypes.name())) {
                    // Machinery service types follow the ServiceTypes layout: an integer JobTypeId
                    // and an optional IsActive, kept in arrMachineryServiceTypes.
                    JSONArray jsonServiceTypesFM = jsonObject.getJSONArray(JsonTags.MachineryServiceTypes.name());
                    DistrictsDO mserType;

                    for (int i = 0; i < jsonServiceTypesFM.length(); i++) {
                        jsonObject1 = jsonServiceTypesFM.getJSONObject(i);

                        mserType = new DistrictsDO();

                        mserType.Id = jsonObject1.getInt("Id");
                        mserType.JobTypeId = jsonObject1.getInt("JobTypeId");
                        mserType.Code = jsonObject1.getString("Code");
                        mserType.Name = jsonObject1.getString("Name");
                        if (jsonObject1.has("IsActive"))
                            mserType.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrMachineryServiceTypes.add(mserType);
                    }
                }


                //FM SubJobTypes serviceclassification
                if (jsonObject.has(JsonTags.MachineryServiceSubTypes.name())) {
                    // Machinery service sub-types follow the ServiceSubTypes layout, including the
                    // integer ModelId and the FromHours to ToHours window.
                    JSONArray jsonArrayServiceTypes = jsonObject.getJSONArray(JsonTags.MachineryServiceSubTypes.name());
                    ;
                    ServiceSubTypesDo mserSubtype;
                    for (int i = 0; i < jsonArrayServiceTypes.length(); i++) {
                        jsonObject1 = jsonArrayServiceTypes.getJSONObject(i);
                        mserSubtype = new ServiceSubTypesDo();

                        mserSubtype.Id = jsonObject1.getInt("Id");
                        mserSubtype.ServiceTypeId = jsonObject1.getInt("ServiceTypeId");
                        mserSubtype.ModelId = jsonObject1.getInt("ModelId");
                        mserSubtype.Code = jsonObject1.getString("Code");
                        mserSubtype.Description = jsonObject1.getString("Description");
                        mserSubtype.FromHours = jsonObject1.getInt("FromHours");
                        mserSubtype.ToHours = jsonObject1.getInt("ToHours");
                        if (jsonObject1.has("IsActive"))
                            mserSubtype.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrMachineryServiceSubTypes.add(mserSubtype);
                    }
                }

                //FM OperationAtTimeFailureMachinery
                if (jsonObject.has(JsonTags.OperationAtTimeFailureMachinery.name())) {
                    // Machinery operations at time of failure follow the OperationAtTimeFailure
                    // layout, with IsActive optional.
                    JSONArray jsonArrayOperationAtTimeFailureMachinery = jsonObject.getJSONArray(JsonTags.OperationAtTimeFailureMachinery.name());
                    ;
                    DistrictsDO machOpe;

                    for (int i = 0; i < jsonArrayOperationAtTimeFailureMachinery.length(); i++) {
                        jsonObject1 = jsonArrayOperationAtTimeFailureMachinery.getJSONObject(i);
                        machOpe = new DistrictsDO();

                        machOpe.Id = jsonObject1.getInt("Id");
                        machOpe.Code = jsonObject1.getString("Code");
                        machOpe.Name = jsonObject1.getString("Name");
                        if (jsonObject1.has("IsActive"))
                            machOpe.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrOperationAtTimeFailureMachinery.add(machOpe);
                    }
                }


                //FM complaintGroup
                if (jsonObject.has(JsonTags.ComplaintGroupsMachinery.name())) {
                    // Machinery complaint groups read only Id, Name and an optional IsActive, like
                    // ComplaintGroups.
                    JSONArray jsonArrayComplaintGroupsMachinery = jsonObject.getJSONArray(JsonTags.ComplaintGroupsMachinery.name());
                    ;
                    DistrictsDO fmComplaintGrp;
                    for (int i = 0; i < jsonArrayComplaintGroupsMachinery.length(); i++) {
                        jsonObject1 = jsonArrayComplaintGroupsMachinery.getJSONObject(i);
                        fmComplaintGrp = new DistrictsDO();

                        fmComplaintGrp.Id = jsonObject1.getInt("Id");
                        fmComplaintGrp.Name = jsonObject1.getString("Name");
                        if (jsonObject1.has("IsActive"))
                            fmComplaintGrp.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrComplaintGroupsMachinery.add(fmComplaintGrp);
                    }
                }


                //FM Complaints
                if (jsonObject.has(JsonTags.ComplaintsMachinery.name())) {
                    // Machinery complaints read ComplaintGroupId with getInt, as the Complaints
                    // section does.
                    JSONArray jsonArrayComplaintsMachinery = jsonObject.getJSONArray(JsonTags.ComplaintsMachinery.name());

                    ComplaintDo com;
                    for (int i = 0; i < jsonArrayComplaintsMachinery.length(); i++) {
                        jsonObject1 = jsonArrayComplaintsMachinery.getJSONObject(i);
                        com = new ComplaintDo();

                        com.Id = jsonObject1.getInt("Id");
                        com.ComplaintGroupId = jsonObject1.getInt("ComplaintGroupId");
                        com.Name = jsonObject1.getString("Name");
                        if (jsonObject1.has("IsActive"))
                            com.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrComplaintsMachinery.add(com);
                    }
                }

                //FM OEGroups
                if (jsonObject.has(JsonTags.OEGroupsMachinery.name())) {
                    // Machinery OE groups fill OeEditDO with Id, Name and IsActive, all required.
                    JSONArray jsonArrayOEGroupsMachinery = jsonObject.getJSONArray(JsonTags.OEGroupsMachinery.name());
                    ;
                    OeEditDO cObj;
                    for (int i = 0; i < jsonArrayOEGroupsMachinery.length(); i++) {
                        jsonObject1 = jsonArrayOEGroupsMachinery.getJSONObject(i);
                        cObj = new OeEditDO();
                        cObj.Id = jsonObject1.getInt("Id");
                        cObj.Name = jsonObject1.getString("Name");
                        cObj.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrOEGroupsMachinery.add(cObj);
                    }
                }


                //FM OEMakes
                if (jsonObject.has(JsonTags.OEMakesMachinery.name())) {
                    // Machinery OE makes add an integer GroupId, as OEMakes does.
                    JSONArray jsonArrayOEMakesMachinery = jsonObject.getJSONArray(JsonTags.OEMakesMachinery.name());
                    ;
                    OeEditDO cd;
                    for (int i = 0; i < jsonArrayOEMakesMachinery.length(); i++) {
                        jsonObject1 = jsonArrayOEMakesMachinery.getJSONObject(i);
                        cd = new OeEditDO();

                        cd.Id = jsonObject1.getInt("Id");
                        cd.Name = jsonObject1.getString("Name");
                        cd.GroupId = jsonObject1.getInt("GroupId");
                        cd.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrOEMakesMachinery.add(cd);
                    }
                }


                // Machinery actual complaints read ComplaintGroupId with getString, as
                // ActualComplaints does.
                if (jsonObject.has(JsonTags.ActualComplaintMachinery.name())) {
                    JSONArray jsonArrayMacActualComplaint = jsonObject.getJSONArray(JsonTags.ActualComplaintMachinery.name());
                    ;

                    ActualComplaintDO macAc;
                    for (int i = 0; i < jsonArrayMacActualComplaint.length(); i++) {
                        jsonObject1 = jsonArrayMacActualComplaint.getJSONObject(i);
                        macAc = new ActualComplaintDO();
                        macAc.Id = jsonObject1.getInt("Id");
                        macAc.ComplaintGroupId = jsonObject1.getString("ComplaintGroupId");
                        macAc.ActualComplaint = jsonObject1.getString("ActualComplaint");
                        macAc.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrActualComplaintMachinery.add(macAc);
                    }
                }

                //FM Observations
                if (jsonObject.has(JsonTags.ObservationsMachinery.name())) {
                    // Machinery observations keep ActualComplaintId as a String, as Observations
                    // does.
                    JSONArray jsonArrayMacObservations = jsonObject.getJSONArray(JsonTags.ObservationsMachinery.name());
                    ;
                    ActualObservationDO macObser;

                    for (int i = 0; i < jsonArrayMacObservations.length(); i++) {
                        jsonObject1 = jsonArrayMacObservations.getJSONObject(i);
                        macObser = new ActualObservationDO();

                        macObser.Id = jsonObject1.getInt("Id");
                        macObser.ActualComplaintId = jsonObject1.getString("ActualComplaintId");
                        macObser.Observation = jsonObject1.getString("Observation");
                        macObser.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrObservationsMachinery.add(macObser);
                    }
                }


                //FM Generalchecklist
                if (jsonObject.has(JsonTags.GeneralChecklistMachinery.name())) {
                    // Machinery general checklist items keep an integer Sequence and are stored in
                    // array order.
                    JSONArray jsonArrayGeneralChecklistMachinery = jsonObject.getJSONArray(JsonTags.GeneralChecklistMachinery.name());


                    for (int i = 0; i < jsonArrayGeneralChecklistMachinery.length(); i++) {
                        jsonObject1 = jsonArrayGeneralChecklistMachinery.getJSONObject(i);
                        DistrictsDO genchecklist = new DistrictsDO();

                        genchecklist.Id = jsonObject1.getInt("Id");
                        genchecklist.Sequence = jsonObject1.getInt("Sequence");
                        genchecklist.Code = jsonObject1.getString("Code");
                        genchecklist.Name = jsonObject1.getString("Name");
                        genchecklist.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrGeneralChecklistMachinery.add(genchecklist);

                    }
                }


                // Machinery sublet entries require the same twelve keys as Sublet, with Phone
                // stored in MobileNumber.
                if (jsonObject.has(JsonTags.SubletMachinery.name())) {

                    //FM sublet
                    JSONArray jsonSubletMachinery = jsonObject.getJSONArray(JsonTags.SubletMachinery.name());


                    for (int i = 0; i < jsonSubletMachinery.length(); i++) {
                        jsonObject1 = jsonSubletMachinery.getJSONObject(i);
                        DistrictsDO subletchk = new DistrictsDO();

                        subletchk.Id = jsonObject1.getInt("Id");
                        subletchk.IS_OE = jsonObject1.getString("IS_OE");
                        subletchk.Code = jsonObject1.getString("Code");
                        subletchk.Name = jsonObject1.getString("Name");
                        subletchk.Type = jsonObject1.getString("Type");
                        subletchk.Address1 = jsonObject1.getString("Address1");
                        subletchk.Address2 = jsonObject1.getString("Address2");
                        subletchk.Address3 = jsonObject1.getString("Address3");
                        subletchk.VillageId = jsonObject1.getInt("VillageId");
                        subletchk.Pincode = jsonObject1.getString("Pincode");
                        subletchk.MobileNumber = jsonObject1.getString("Phone");
                        subletchk.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrSubletMachinery.add(subletchk);
                    }
                }


                // Machinery labour keeps Hours and IsLocal as strings, as the Labour section does.
                if (jsonObject.has(JsonTags.LabourMachinery.name())) {
                    JSONArray jsonArraylabour = jsonObject.getJSONArray(JsonTags.LabourMachinery.name());

                    for (int i = 0; i < jsonArraylabour.length(); i++) {
                        jsonObject1 = jsonArraylabour.getJSONObject(i);
                        DistrictsDO labor = new DistrictsDO();
                        labor.Id = jsonObject1.getInt("Id");
                        labor.Code = jsonObject1.getString("Code");
                        labor.Name = jsonObject1.getString("Name");
                        labor.Hours = jsonObject1.getString("Hours");
                        labor.IsLocal = jsonObject1.getString("IsLocal");
                        labor.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrLabourMachinery.add(labor);
                    }
                }

                // Spare purchase return types, and the sale return types below, use the four-key
                // shape in separate lists.
                if (jsonObject.has("SparePurchaseReturnTypes")) {
                    JSONArray jsonArrayPurchaseReturn = jsonObject.getJSONArray("SparePurchaseReturnTypes");
                    for (int i = 0; i < jsonArrayPurchaseReturn.length(); i++) {
                        jsonObject1 = jsonArrayPurchaseReturn.getJSONObject(i);
                        DistrictsDO purchaseReturn = new DistrictsDO();
                        purchaseReturn.Id = jsonObject1.getInt("Id");
                        purchaseReturn.Code = jsonObject1.getString("Code");
                        purchaseReturn.Name = jsonObject1.getString("Name");
                        purchaseReturn.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrSparePurchaseReturnTypes.add(purchaseReturn);
                    }
                }

                if (jsonObject.has("SpareSaleReturnTypes")) {
                    JSONArray jsonArraySaleReturn = jsonObject.getJSONArray("SpareSaleReturnTypes");
                    for (int i = 0; i < jsonArraySaleReturn.length(); i++) {
                        jsonObject1 = jsonArraySaleReturn.getJSONObject(i);
                        DistrictsDO saleReturn = new DistrictsDO();
                        saleReturn.Id = jsonObject1.getInt("Id");
                        saleReturn.Code = jsonObject1.getString("Code");
                        saleReturn.Name = jsonObject1.getString("Name");
                        saleReturn.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrSpareSaleReturnTypes.add(saleReturn);
                    }
                }

                // Warranty types use the four-key shape and go to arrWarrantyTypes.
                if (jsonObject.has("WarrantyTypes")) {
                    JSONArray jsonArrayWarranty = jsonObject.getJSONArray("WarrantyTypes");
                    for (int i = 0; i < jsonArrayWarranty.length(); i++) {
                        jsonObject1 = jsonArrayWarranty.getJSONObject(i);
                        DistrictsDO warranty = new DistrictsDO();
                        warranty.Id = jsonObject1.getInt("Id");
                        warranty.Code = jsonObject1.getString("Code");
                        warranty.Name = jsonObject1.getString("Name");
                        warranty.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrWarrantyTypes.add(warranty);
                    }
                }

                // Goodwill reasons use the four-key shape and go to arrGoodWillReasons.
                if (jsonObject.has("GoodwillReasons")) {
                    JSONArray jsonArrayGoodwillReasons = jsonObject.getJSONArray("GoodwillReasons");
                    for (int i = 0; i < jsonArrayGoodwillReasons.length(); i++) {
                        jsonObject1 = jsonArrayGoodwillReasons.getJSONObject(i);
                        DistrictsDO reason = new DistrictsDO();
                        reason.Id = jsonObject1.getInt("Id");
                        reason.Code = jsonObject1.getString("Code");
                        reason.Name = jsonObject1.getString("Name");
                        reason.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrGoodWillReasons.add(reason);
                    }
                }

                // Goodwill mappings carry an integer FailureTypeId. GoodwillType, GoodwillPercent
                // and ClaimCode are kept as strings, so the percentage is not converted to a
                // number here.
                if (jsonObject.has("GoodwillMappings")) {
                    JSONArray jsonArrayGoodwillMappings = jsonObject.getJSONArray("GoodwillMappings");
                    for (int i = 0; i < jsonArrayGoodwillMappings.length(); i++) {
                        jsonObject1 = jsonArrayGoodwillMappings.getJSONObject(i);
                        GoodWillMappingsDO mapping = new GoodWillMappingsDO();
                        mapping.Id = jsonObject1.getInt("Id");
                        mapping.FailureTypeId = jsonObject1.getInt("FailureTypeId");
                        mapping.GoodwillType = jsonObject1.getString("GoodwillType");
                        mapping.GoodwillPercent = jsonObject1.getString("GoodwillPercent");
                        mapping.ClaimCode = jsonObject1.getString("ClaimCode");
                        mapping.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrGoodWillMappings.add(mapping);
                    }
                }

                // Defect codes add a required Group string to the usual four keys.
                if (jsonObject.has("DefectCodes")) {
                    JSONArray jsonArrayDefectCodes = jsonObject.getJSONArray("DefectCodes");
                    for (int i = 0; i < jsonArrayDefectCodes.length(); i++) {
                        jsonObject1 = jsonArrayDefectCodes.getJSONObject(i);
                        DefectCodesDO defectCode = new DefectCodesDO();
                        defectCode.Id = jsonObject1.getInt("Id");
                        defectCode.Code = jsonObject1.getString("Code");
                        defectCode.Name = jsonObject1.getString("Name");
                        defectCode.Group = jsonObject1.getString("Group");
                        defectCode.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrDefectCodes.add(defectCode);
                    }
                }

                // Identification codes use the four-key shape and go to arrIdentificationCodes.
                if (jsonObject.has("IdentificationCodes")) {
                    JSONArray jsonArrayIdentification = jsonObject.getJSONArray("IdentificationCodes");
                    for (int i = 0; i < jsonArrayIdentification.length(); i++) {
                        jsonObject1 = jsonArrayIdentification.getJSONObject(i);
                        DistrictsDO identification = new DistrictsDO();
                        identification.Id = jsonObject1.getInt("Id");
                        identification.Code = jsonObject1.getString("Code");
                        identification.Name = jsonObject1.getString("Name");
                        identification.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrIdentificationCodes.add(identification);
                    }
                }

                // Packing types use the four-key shape and go to arrPackingTypes.
                if (jsonObject.has("PackingTypes")) {
                    JSONArray jsonArrayPacking = jsonObject.getJSONArray("PackingTypes");
                    for (int i = 0; i < jsonArrayPacking.length(); i++) {
                        jsonObject1 = jsonArrayPacking.getJSONObject(i);
                        DistrictsDO packing = new DistrictsDO();
                        packing.Id = jsonObject1.getInt("Id");
                        packing.Code = jsonObject1.getString("Code");
                        packing.Name = jsonObject1.getString("Name");
                        packing.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrPackingTypes.add(packing);
                    }
                }

                //Subsidy dealers
                if (jsonObject.has(JsonTags.subsidyDealers.name())) {
                    // Dealerships are filled through setters rather than public fields, with every
                    // key named by a JsonTags constant. The EmployeeId value is stored through
                    // setUserID, and every id is read as a String.
                    JSONArray jsonArrayDealerships = jsonObject.getJSONArray(JsonTags.subsidyDealers.name());
                    for (int i = 0; i < jsonArrayDealerships.length(); i++) {
                        jsonObject1 = jsonArrayDealerships.getJSONObject(i);
                        DealershipModel dealership = new DealershipModel();
                        dealership.setDealerID(jsonObject1.getString(JsonTags.DealerId.name()));
                        dealership.setDealerCode(jsonObject1.getString(JsonTags.DealerCode.name()));
                        dealership.setName(jsonObject1.getString(JsonTags.DealerName.name()));
                        dealership.setLocation(jsonObject1.getString(JsonTags.Location.name()));
                        dealership.setUserID(jsonObject1.getString(JsonTags.EmployeeId.name()));
                        dealership.setContextID(jsonObject1.getString(JsonTags.ContextID.name()));
                        dealership.setBranchID(jsonObject1.getString(JsonTags.BranchId.name()));
                        // getBoolean accepts a JSON boolean or the strings "true" and "false" in
                        // any case, and throws for anything else. A dealership flagged as subsidy
                        // is also marked selected. One that is not keeps whatever selection
                        // DealershipModel starts with.
                        dealership.setSubsidy(jsonObject1.getBoolean(JsonTags.isSubsidy.name()));
                        if (dealership.isSubsidy()) {
                            dealership.setSelected(true);
                        }
                        masterDo.arrDealerships.add(dealership);
                    }
                }

                //FM Models
                if (jsonObject.has(JsonTags.MachineryModels.name())) {
                    // Machinery models follow the Models layout, with MaterialId optional. Unlike
                    // models, they stay in memory in arrMachineryModels and are not passed to
                    // SalesmanDA.
                    JSONArray jsonArrayMachineryModels = jsonObject.getJSONArray(JsonTags.MachineryModels.name());
                    for (int i = 0; i < jsonArrayMachineryModels.length(); i++) {
                        jsonObject1 = jsonArrayMachineryModels.getJSONObject(i);
                        InstModelDO machineryModel = new InstModelDO();
                        machineryModel.ModelID = jsonObject1.getString(JsonTags.Id.name());
                        if (jsonObject1.has(JsonTags.MaterialId.name()))
                            machineryModel.MaterialId = jsonObject1.getString(JsonTags.MaterialId.name());
                        machineryModel.Code = jsonObject1.getString(JsonTags.Code.name());
                        machineryModel.ModelName = jsonObject1.getString(JsonTags.Name.name());
                        machineryModel.Image = jsonObject1.getString(JsonTags.Image.name());
                        machineryModel.ManfacturerId = jsonObject1.getInt(JsonTags.ManfacturerId.name());
                        machineryModel.IsCompetitor = jsonObject1.getString(JsonTags.IsCompetitor.name());
                        machineryModel.IsActive = jsonObject1.getString(JsonTags.IsActive.name());
                        masterDo.arrMachineryModels.add(machineryModel);
                    }
                }

                //Service models
                if (jsonObject.has(JsonTags.ServiceModels.name())) {
                    // Service models follow the Models layout and also read IsMachinery, which is
                    // required once the section is present.
                    JSONArray jsonArrayServiceModels = jsonObject.getJSONArray(JsonTags.ServiceModels.name());
                    for (int i = 0; i < jsonArrayServiceModels.length(); i++) {
                        jsonObject1 = jsonArrayServiceModels.getJSONObject(i);
                        InstModelDO serviceModel = new InstModelDO();
                        serviceModel.ModelID = jsonObject1.getString(JsonTags.Id.name());
                        if (jsonObject1.has(JsonTags.MaterialId.name()))
                            serviceModel.MaterialId = jsonObject1.getString(JsonTags.MaterialId.name());
                        serviceModel.Code = jsonObject1.getString(JsonTags.Code.name());
                        serviceModel.ModelName = jsonObject1.getString(JsonTags.Name.name());
                        serviceModel.Image = jsonObject1.getString(JsonTags.Image.name());
                        serviceModel.ManfacturerId = jsonObject1.getInt(JsonTags.ManfacturerId.name());
                        serviceModel.IsCompetitor = jsonObject1.getString(JsonTags.IsCompetitor.name());
                        serviceModel.IsActive = jsonObject1.getString(JsonTags.IsActive.name());
                        // The IsMachinery text is compared without regard to case: "Y" or "y" sets
                        // IsFM to 1, and any other value, such as "N", sets it to 0.
                        serviceModel.IsFM = jsonObject1.getString(JsonTags.IsMachinery.name()).equalsIgnoreCase("Y") ? 1 : 0;
                        masterDo.arrServiceModels.add(serviceModel);
                    }
                }

                if (jsonObject.has(JsonTags.MachineryJobTypes.name())) {
                    JSONArray jsonArrayMachineryJobTypes = jsonObject.getJSONArray(JsonTags.MachineryJobTypes.name());
                    // Clearing first discards the entries that the earlier MachineryJobTypes block
                    // already added. After both blocks have run, the list holds each payload entry
                    // once.
                    masterDo.arrMachineryJobTypes.clear();
                    for (int i = 0; i < jsonArrayMachineryJobTypes.length(); i++) {
                        jsonObject1 = jsonArrayMachineryJobTypes.getJSONObject(i);
                        DistrictsDO fmJobTypes = new DistrictsDO();
                        fmJobTypes.Id = jsonObject1.getInt("Id");
                        fmJobTypes.Code = jsonObject1.getString("Code");
                        fmJobTypes.Name = jsonObject1.getString("Name");
                        fmJobTypes.Description = jsonObject1.getString("Description");
                        fmJobTypes.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrMachineryJobTypes.add(fmJobTypes);
                    }
                }

                //FM JobDescriptions
                if (jsonObject.has(JsonTags.MachineryJobDescriptions.name())) {
                    // Machinery job descriptions follow the JobDescriptions layout: the
                    // Description key is stored in Name, and Minutes and ScheduleAmount are kept
                    // as strings.
                    JSONArray jsonArrayMachineryJobDescriptions = jsonObject.getJSONArray(JsonTags.MachineryJobDescriptions.name());
                    for (int i = 0; i < jsonArrayMachineryJobDescriptions.length(); i++) {
                        jsonObject1 = jsonArrayMachineryJobDescriptions.getJSONObject(i);
                        DistrictsDO jdes = new DistrictsDO();
                        jdes.Id = jsonObject1.getInt("Id");
                        jdes.ComplaintGroupId = jsonObject1.getInt("ComplaintGroupId");
                        jdes.Code = jsonObject1.getString("Code");
                        jdes.Name = jsonObject1.getString("Description");
                        jdes.Minutes = jsonObject1.getString("Minutes");
                        jdes.ScheduleAmount = jsonObject1.getString("ScheduleAmount");
                        jdes.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrJobDescriptionsMachinery.add(jdes);
                    }
                }

                if (jsonObject.has(JsonTags.MachineryServiceTypes.name())) {
                    JSONArray jsonServiceTypesFM = jsonObject.getJSONArray(JsonTags.MachineryServiceTypes.name());
                    for (int i = 0; i < jsonServiceTypesFM.length(); i++) {
                        jsonObject1 = jsonServiceTypesFM.getJSONObject(i);
                        DistrictsDO mserType = new DistrictsDO();
                        mserType.Id = jsonObject1.getInt("Id");
                        mserType.JobTypeId = jsonObject1.getInt("JobTypeId");
                        mserType.Code = jsonObject1.getString("Code");
                        mserType.Name = jsonObject1.getString("Name");
                        if (jsonObject1.has("IsActive"))
                            mserType.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrMachineryServiceTypes.add(mserType);
                    }
                }

                if (jsonObject.has(JsonTags.MachineryServiceSubTypes.name())) {
                    JSONArray jsonArrayServiceTypes = jsonObject.getJSONArray(JsonTags.MachineryServiceSubTypes.name());
                    for (int i = 0; i < jsonArrayServiceTypes.length(); i++) {
                        jsonObject1 = jsonArrayServiceTypes.getJSONObject(i);
                        ServiceSubTypesDo mserSubtype = new ServiceSubTypesDo();
                        mserSubtype.Id = jsonObject1.getInt("Id");
                        mserSubtype.ServiceTypeId = jsonObject1.getInt("ServiceTypeId");
                        mserSubtype.ModelId = jsonObject1.getInt("ModelId");
                        mserSubtype.Code = jsonObject1.getString("Code");
                        mserSubtype.Description = jsonObject1.getString("Description");
                        mserSubtype.FromHours = jsonObject1.getInt("FromHours");
                        mserSubtype.ToHours = jsonObject1.getInt("ToHours");
                        if (jsonObject1.has("IsActive"))
                            mserSubtype.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrMachineryServiceSubTypes.add(mserSubtype);
                    }
                }

                if (jsonObject.has(JsonTags.OperationAtTimeFailureMachinery.name())) {
                    JSONArray jsonArrayOperationAtTimeFailureMachinery = jsonObject.getJSONArray(JsonTags.OperationAtTimeFailureMachinery.name());
                    for (int i = 0; i < jsonArrayOperationAtTimeFailureMachinery.length(); i++) {
                        jsonObject1 = jsonArrayOperationAtTimeFailureMachinery.getJSONObject(i);
                        DistrictsDO machOpe = new DistrictsDO();
                        machOpe.Id = jsonObject1.getInt("Id");
                        machOpe.Code = jsonObject1.getString("Code");
                        machOpe.Name = jsonObject1.getString("Name");
                        if (jsonObject1.has("IsActive"))
                            machOpe.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrOperationAtTimeFailureMachinery.add(machOpe);
                    }
                }

                if (jsonObject.has(JsonTags.ComplaintGroupsMachinery.name())) {
                    JSONArray jsonArrayComplaintGroupsMachinery = jsonObject.getJSONArray(JsonTags.ComplaintGroupsMachinery.name());
                    for (int i = 0; i < jsonArrayComplaintGroupsMachinery.length(); i++) {
                        jsonObject1 = jsonArrayComplaintGroupsMachinery.getJSONObject(i);
                        DistrictsDO fmComplaintGrp = new DistrictsDO();
                        fmComplaintGrp.Id = jsonObject1.getInt("Id");
                        fmComplaintGrp.Name = jsonObject1.getString("Name");
                        if (jsonObject1.has("IsActive"))
                            fmComplaintGrp.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrComplaintGroupsMachinery.add(fmComplaintGrp);
                    }
                }

                if (jsonObject.has(JsonTags.ComplaintsMachinery.name())) {
                    JSONArray jsonArrayComplaintsMachinery = jsonObject.getJSONArray(JsonTags.ComplaintsMachinery.name());
                    for (int i = 0; i < jsonArrayComplaintsMachinery.length(); i++) {
                        jsonObject1 = jsonArrayComplaintsMachinery.getJSONObject(i);
                        ComplaintDo com = new ComplaintDo();
                        com.Id = jsonObject1.getInt("Id");
                        com.ComplaintGroupId = jsonObject1.getInt("ComplaintGroupId");
                        com.Name = jsonObject1.getString("Name");
                        if (jsonObject1.has("IsActive"))
                            com.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrComplaintsMachinery.add(com);
                    }
                }

                if (jsonObject.has(JsonTags.OEGroupsMachinery.name())) {
                    JSONArray jsonArrayOEGroupsMachinery = jsonObject.getJSONArray(JsonTags.OEGroupsMachinery.name());
                    for (int i = 0; i < jsonArrayOEGroupsMachinery.length(); i++) {
                        jsonObject1 = jsonArrayOEGroupsMachinery.getJSONObject(i);
                        OeEditDO cObj = new OeEditDO();
                        cObj.Id = jsonObject1.getInt("Id");
                        cObj.Name = jsonObject1.getString("Name");
                        cObj.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrOEGroupsMachinery.add(cObj);
                    }
                }

                if (jsonObject.has(JsonTags.OEMakesMachinery.name())) {
                    JSONArray jsonArrayOEMakesMachinery = jsonObject.getJSONArray(JsonTags.OEMakesMachinery.name());
                    for (int i = 0; i < jsonArrayOEMakesMachinery.length(); i++) {
                        jsonObject1 = jsonArrayOEMakesMachinery.getJSONObject(i);
                        OeEditDO cd = new OeEditDO();
                        cd.Id = jsonObject1.getInt("Id");
                        cd.Name = jsonObject1.getString("Name");
                        cd.GroupId = jsonObject1.getInt("GroupId");
                        cd.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrOEMakesMachinery.add(cd);
                    }
                }

                if (jsonObject.has(JsonTags.ActualComplaintMachinery.name())) {
                    JSONArray jsonArrayMacActualComplaint = jsonObject.getJSONArray(JsonTags.ActualComplaintMachinery.name());
                    for (int i = 0; i < jsonArrayMacActualComplaint.length(); i++) {
                        jsonObject1 = jsonArrayMacActualComplaint.getJSONObject(i);
                        ActualComplaintDO macAc = new ActualComplaintDO();
                        macAc.Id = jsonObject1.getInt("Id");
                        macAc.ComplaintGroupId = jsonObject1.getString("ComplaintGroupId");
                        macAc.ActualComplaint = jsonObject1.getString("ActualComplaint");
                        macAc.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrActualComplaintMachinery.add(macAc);
                    }
                }

                if (jsonObject.has(JsonTags.ObservationsMachinery.name())) {
                    JSONArray jsonArrayMacObservations = jsonObject.getJSONArray(JsonTags.ObservationsMachinery.name());
                    for (int i = 0; i < jsonArrayMacObservations.length(); i++) {
                        jsonObject1 = jsonArrayMacObservations.getJSONObject(i);
                        ActualObservationDO macObser = new ActualObservationDO();
                        macObser.Id = jsonObject1.getInt("Id");
                        macObser.ActualComplaintId = jsonObject1.getString("ActualComplaintId");
                        macObser.Observation = jsonObject1.getString("Observation");
                        macObser.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrObservationsMachinery.add(macObser);
                    }
                }

                if (jsonObject.has(JsonTags.GeneralChecklistMachinery.name())) {
                    JSONArray jsonArrayGeneralChecklistMachinery = jsonObject.getJSONArray(JsonTags.GeneralChecklistMachinery.name());
                    for (int i = 0; i < jsonArrayGeneralChecklistMachinery.length(); i++) {
                        jsonObject1 = jsonArrayGeneralChecklistMachinery.getJSONObject(i);
                        DistrictsDO genchecklist = new DistrictsDO();
                        genchecklist.Id = jsonObject1.getInt("Id");
                        genchecklist.Sequence = jsonObject1.getInt("Sequence");
                        genchecklist.Code = jsonObject1.getString("Code");
                        genchecklist.Name = jsonObject1.getString("Name");
                        genchecklist.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrGeneralChecklistMachinery.add(genchecklist);
                    }
                }

                if (jsonObject.has(JsonTags.SubletMachinery.name())) {
                    JSONArray jsonSubletMachinery = jsonObject.getJSONArray(JsonTags.SubletMachinery.name());
                    for (int i = 0; i < jsonSubletMachinery.length(); i++) {
                        jsonObject1 = jsonSubletMachinery.getJSONObject(i);
                        DistrictsDO subletchk = new DistrictsDO();
                        subletchk.Id = jsonObject1.getInt("Id");
                        subletchk.IS_OE = jsonObject1.getString("IS_OE");
                        subletchk.Code = jsonObject1.getString("Code");
                        subletchk.Name = jsonObject1.getString("Name");
                        subletchk.Type = jsonObject1.getString("Type");
                        subletchk.Address1 = jsonObject1.getString("Address1");
                        subletchk.Address2 = jsonObject1.getString("Address2");
                        subletchk.Address3 = jsonObject1.getString("Address3");
                        subletchk.VillageId = jsonObject1.getInt("VillageId");
                        subletchk.Pincode = jsonObject1.getString("Pincode");
                        subletchk.MobileNumber = jsonObject1.getString("Phone");
                        subletchk.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrSubletMachinery.add(subletchk);
                    }
                }

                if (jsonObject.has(JsonTags.LabourMachinery.name())) {
                    JSONArray jsonArraylabour = jsonObject.getJSONArray(JsonTags.LabourMachinery.name());
                    for (int i = 0; i < jsonArraylabour.length(); i++) {
                        jsonObject1 = jsonArraylabour.getJSONObject(i);
                        DistrictsDO labor = new DistrictsDO();
                        labor.Id = jsonObject1.getInt("Id");
                        labor.Code = jsonObject1.getString("Code");
                        labor.Name = jsonObject1.getString("Name");
                        labor.Hours = jsonObject1.getString("Hours");
                        labor.IsLocal = jsonObject1.getString("IsLocal");
                        labor.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrLabourMachinery.add(labor);
                    }
                }

                // Machinery service classifications also require IsOutside, as
                // ServiceClassifications does.
                if (jsonObject.has(JsonTags.ServiceClassificationsMachinery.name())) {
                    //ServiceClassificationsMachinery
                    JSONArray jsonArraySCLMac = jsonObject.getJSONArray(JsonTags.ServiceClassificationsMachinery.name());

                    for (int i = 0; i < jsonArraySCLMac.length(); i++) {
                        jsonObject1 = jsonArraySCLMac.getJSONObject(i);
                        DistrictsDO sclassMac = new DistrictsDO();
                        sclassMac.Id = jsonObject1.getInt("Id");
                        sclassMac.Code = jsonObject1.getString("Code");
                        sclassMac.Name = jsonObject1.getString("Name");
                        sclassMac.IsActive = jsonObject1.getString("IsActive");
                        sclassMac.IsOutside = jsonObject1.getString("IsOutside");

                        masterDo.arrServiceClassificationsMachinery.add(sclassMac);
                    }
                }


                // Complaint types reuse ItemDO with only Id, Name and IsActive, so ItemCode is not
                // set.
                if (jsonObject.has(JsonTags.ComplaintTypes.name())) {

                    JSONArray jsonArrayComplaintRequests = jsonObject.getJSONArray(JsonTags.ComplaintTypes.name());

                    ItemDO jobj;
                    for (int i = 0; i < jsonArrayComplaintRequests.length(); i++) {
                        jobj = new ItemDO();
                        jsonObject1 = jsonArrayComplaintRequests.getJSONObject(i);
                        jobj.ItemID = jsonObject1.getInt("Id");
                        jobj.ItemName = jsonObject1.getString("Name");
                        jobj.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrComplaintTypes.add(jobj);
                    }


                }

                // Machinery complaint types go to arrComplaintTypesMachinery with the same three
                // keys as ComplaintTypes.
                if (jsonObject.has(JsonTags.ComplaintTypesFM.name())) {

                    JSONArray jsonArrayComplaintRequestsFM = jsonObject.getJSONArray(JsonTags.ComplaintTypesFM.name());

                    ItemDO jfm;
                    for (int i = 0; i < jsonArrayComplaintRequestsFM.length(); i++) {
                        jfm = new ItemDO();
                        jsonObject1 = jsonArrayComplaintRequestsFM.getJSONObject(i);
                        jfm.ItemID = jsonObject1.getInt("Id");
                        jfm.ItemName = jsonObject1.getString("Name");
                        jfm.IsActive = jsonObject1.getString("IsActive");
                        masterDo.arrComplaintTypesMachinery.add(jfm);

                    }


                }

//                SpareOrderTypesFM


                if (jsonObject.has(JsonTags.SpareOrderTypesFM.name())) {

                    // Machinery spare order types use the four-key shape and go to
                    // arrSpareOrderTypesMachinery.
                    JSONArray jsonArraySpareOrderTypesFM = jsonObject.getJSONArray(JsonTags.SpareOrderTypesFM.name());


                    for (int i = 0; i < jsonArraySpareOrderTypesFM.length(); i++) {

                        jsonObject1 = jsonArraySpareOrderTypesFM.getJSONObject(i);

                        DistrictsDO jtypefm = new DistrictsDO();

                        jtypefm.Id = jsonObject1.getInt("Id");
                        jtypefm.Code = jsonObject1.getString("Code");
                        jtypefm.Name = jsonObject1.getString("Name");
                        jtypefm.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrSpareOrderTypesMachinery.add(jtypefm);

                    }


                }

//                SpareSuppliersFM

                if (jsonObject.has(JsonTags.SpareSuppliersFM.name())) {

                    // Machinery spare suppliers use the four-key shape and go to
                    // arrSpareSuppliersMachinery.
                    JSONArray jsonArraySpareSuppliersFM = jsonObject.getJSONArray(JsonTags.SpareSuppliersFM.name());


                    for (int i = 0; i < jsonArraySpareSuppliersFM.length(); i++) {

                        jsonObject1 = jsonArraySpareSuppliersFM.getJSONObject(i);

                        DistrictsDO spareSupplier = new DistrictsDO();

                        spareSupplier.Id = jsonObject1.getInt("Id");
                        spareSupplier.Code = jsonObject1.getString("Code");
                        spareSupplier.Name = jsonObject1.getString("Name");
                        spareSupplier.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrSpareSuppliersMachinery.add(spareSupplier);
                    }

                }

//                SpareTransportOptionsFM

                if (jsonObject.has(JsonTags.SpareTransportOptionsFM.name())) {

                    // Machinery spare transport options use the four-key shape and go to
                    // arrSpareTransportOptionsMachinery.
                    JSONArray jsonArraySpareTransportOptionsFM = jsonObject.getJSONArray(JsonTags.SpareTransportOptionsFM.name());


                    for (int i = 0; i < jsonArraySpareTransportOptionsFM.length(); i++) {

                        jsonObject1 = jsonArraySpareTransportOptionsFM.getJSONObject(i);

                        DistrictsDO portOptionsFM = new DistrictsDO();

                        portOptionsFM.Id = jsonObject1.getInt("Id");
                        portOptionsFM.Code = jsonObject1.getString("Code");
                        portOptionsFM.Name = jsonObject1.getString("Name");
                        portOptionsFM.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrSpareTransportOptionsMachinery.add(portOptionsFM);
                    }

                }

                // OEM suppliers map SupplierId to ItemID and SupplierName to ItemName on
                // OEMItemDO, with IsActive required.
                if (jsonObject.has(JsonTags.OemSupplier.name())) {
                    //OEM Supplier
                    JSONArray jsonOEMSupplier = jsonObject.getJSONArray(JsonTags.OemSupplier.name());

                    OEMItemDO osid;

                    for (int i = 0; i < jsonOEMSupplier.length(); i++) {
                        jsonObject1 = jsonOEMSupplier.getJSONObject(i);
                        osid = new OEMItemDO();
                        osid.ItemID = jsonObject1.getInt("SupplierId");
                        osid.ItemName = jsonObject1.getString("SupplierName");
                        osid.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrOemSupplier.add(osid);
                    }
                }


                // OEM complaint parts map ComplaintPartId to ItemID and ComplaintPartName to
                // ItemName.
                if (jsonObject.has(JsonTags.OemComplaintPart.name())) {

                    //OEM Complaint Parts
                    JSONArray jsonOEMComplaintParts = jsonObject.getJSONArray(JsonTags.OemComplaintPart.name());
                    OEMItemDO ocpd;

                    for (int i = 0; i < jsonOEMComplaintParts.length(); i++) {
                        jsonObject1 = jsonOEMComplaintParts.getJSONObject(i);
                        ocpd = new OEMItemDO();
                        ocpd.ItemID = jsonObject1.getInt("ComplaintPartId");
                        ocpd.ItemName = jsonObject1.getString("ComplaintPartName");
                        ocpd.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrOemComplaintPart.add(ocpd);
                    }

                }


                // Each mapping row pairs a supplier with a complaint part. SupplierPartsMappingId
                // goes to ItemID, ComplaintPartId to ComplaintID and SupplierId to SupplierId, and
                // no IsActive key is read.
                if (jsonObject.has(JsonTags.OemSupplierPartsMapping.name())) {
                    //OEM mapping of supplier to complaint part

                    JSONArray jsonOEMSupplierPartsMapping = jsonObject.getJSONArray(JsonTags.OemSupplierPartsMapping.name());
                    OEMItemDO ospmdo;
                    for (int i = 0; i < jsonOEMSupplierPartsMapping.length(); i++) {

                        jsonObject1 = jsonOEMSupplierPartsMapping.getJSONObject(i);
                        ospmdo = new OEMItemDO();
                        ospmdo.ItemID = jsonObject1.getInt("SupplierPartsMappingId");
                        ospmdo.ComplaintID = jsonObject1.getInt("ComplaintPartId");
                        ospmdo.SupplierId = jsonObject1.getInt("SupplierId");
                        masterDo.arrOemSupplierPartsMapping.add(ospmdo);
                    }
                }

                // OEM customer complaints store CustomerComplaintGroupId in the PartId field, next
                // to their own id and name.
                if (jsonObject.has(JsonTags.OemCustomerComplaint.name())) {
                    //OEM Customer Complaint
                    JSONArray jsonOEMCustomerComplaint = jsonObject.getJSONArray(JsonTags.OemCustomerComplaint.name());
                    for (int i = 0; i < jsonOEMCustomerComplaint.length(); i++) {
                        jsonObject1 = jsonOEMCustomerComplaint.getJSONObject(i);
                        OEMItemDO cdo = new OEMItemDO();
                        cdo.ItemID = jsonObject1.getInt("CustomerComplaintId");
                        cdo.ItemName = jsonObject1.getString("CustomerComplaintName");
                        cdo.PartId = jsonObject1.getInt("CustomerComplaintGroupId");
                        cdo.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrOemCustomerComplaint.add(cdo);
                    }
                }

                // Dealer observations store CustomerComplaintId in ComplaintID and ObservationCode
                // in ItemCode, so each observation carries the id of its customer complaint.
                if (jsonObject.has(JsonTags.OemDealerObservation.name())) {
                    //OEM Dealer Observation
                    JSONArray jsonOEMDealerObservation = jsonObject.getJSONArray(JsonTags.OemDealerObservation.name());

                    for (int i = 0; i < jsonOEMDealerObservation.length(); i++) {
                        jsonObject1 = jsonOEMDealerObservation.getJSONObject(i);
                        OEMItemDO odo = new OEMItemDO();
                        odo.ItemID = jsonObject1.getInt("DealerObservationId");
                        odo.ComplaintID = jsonObject1.getInt("CustomerComplaintId");
                        odo.ItemName = jsonObject1.getString("DealerObservationName");
                        odo.ItemCode = jsonObject1.getString("ObservationCode");
                        odo.IsActive = jsonObject1.getString("IsActive");

                        masterDo.arrOemDealerObservation.add(odo);
                    }
                }

                // Tyre and tube specifications keep Type in ItemType and Specification in
                // ItemSpecification. No IsActive key is read for them.
                if (jsonObject.has(JsonTags.OEMTyreTubeSpecs.name())) {
                    //OEM TyreTubes Specifications
                    JSONArray jsonOEMTypeTubeSpecs = jsonObject.getJSONArray(JsonTags.OEMTyreTubeSpecs.name());

                    for (int i = 0; i < jsonOEMTypeTubeSpecs.length(); i++) {
                        jsonObject1 = jsonOEMTypeTubeSpecs.getJSONObject(i);
                        OEMItemDO odo = new OEMItemDO();
                        odo.ItemID = jsonObject1.getInt("Id");
                        odo.ItemType = jsonObject1.getString("Type");
                        odo.ItemSpecification = jsonObject1.getString("Specification");

                        masterDo.arrOemTyreTubeSpecs.add(odo);
                    }

                }


            } else if (jsonObject.getString("Type").startsWith("$100")) {

                // Only the text after the first dash is kept. For a Type of "$100-No records",
                // indexOf returns 4, so the substring starts at 5 and yields "No records". Without
                // a dash, indexOf returns -1, the start becomes 0, and the whole Type string is
                // kept. masterDo stays null, so getStatus reports 0.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse
                        .indexOf("-") + 1);

            } else if (jsonObject.getString("Type").startsWith("$300")) {


                // The $300 branch extracts the message the same way: a Type of "$300-x" leaves
                // "x". The two branches differ only in the prefix they match, so getError alone
                // does not show which one ran.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse
                        .indexOf("-") + 1);

            }
        } catch (JSONException e) {
            // Only JSONException is caught here. strResponse keeps whatever state it had reached
            // when it was thrown; a partly filled masterDo is dropped.
            masterDo = null;
            // The stack trace is printed and nothing is rethrown. The caller learns of the failure
            // only through getStatus returning 0. getError then returns the raw input if the
            // envelope failed, or the inner payload text if a section failed.
            e.printStackTrace();
        }
    }


    /**
     * Returns the filled MasterDo when the $200 branch ran to its end, and otherwise the
     * strResponse string, so the runtime type of the result depends on the outcome. Checking
     * getStatus first tells which cast applies. After a failure the string may be the raw input,
     * the inner payload or a short message.
     */
    @Override
    public Object getData() {

        if (masterDo != null)
            return masterDo;
        else
            return strResponse;

    }


    /**
     * Returns 1 when masterDo is non-null and 0 otherwise; there are no other values. The $100 and
     * $300 branches, an unknown Type and any JSONException all yield 0.
     */
    @Override
    public int getStatus() {
        if (masterDo != null) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * Returns strResponse whenever it is non-null and non-empty, and the Boolean false otherwise,
     * so the result is either a String or a Boolean. It does not look at masterDo, and after a
     * complete $200 parse it still returns the inner payload text. Its value therefore reads as an
     * error only when getStatus is 0.
     */
    @Override
    public Object getError() {
        if (strResponse != null
                && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        }
        // The literal false is autoboxed to Boolean.FALSE because the method returns Object. This
        // is the result when strResponse is null or empty.
        return false;
    }
}
