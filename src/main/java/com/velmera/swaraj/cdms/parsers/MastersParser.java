/*
 * Turns one JSON reply that carries the app's master lookup lists into a single MasterDo, which
 * callers read back through getData, getStatus and getError. The constructor reads the whole
 * stream into a string and parses the outer envelope, then branches on the prefix of its Type
 * value. For a $200 reply, the Text value is parsed as a second JSON object, and its many named
 * arrays are copied row by row into typed lists on MasterDo. For $100 and $300 replies, only the
 * message after the first hyphen is kept. A JSONException anywhere discards the partly filled
 * MasterDo, so the getters then report failure and hand back a string.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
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

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the outcome of one parse in two fields. masterDo is non-null only after a $200 reply was
 * read without a JSONException. strResponse holds the raw reply, the inner Text payload or an
 * extracted message, depending on how far the parse got. Parsing happens once, in the constructor,
 * and nothing resets either field afterwards, so each new reply needs a new MastersParser.
 */
public class MastersParser extends BaseHandler {
    /**
     * Assigned only in the $200 branch and set back to null by the catch block. Its null state is
     * the single test behind getStatus and the choice getData makes between a MasterDo and a
     * string.
     */
    private MasterDo masterDo;

    /**
     * Changes meaning as the parse moves on. It starts as the raw stream text. In the $200 case it
     * becomes the Text payload, and in the $100 and $300 cases the part of Type after the first
     * hyphen. A Type that starts with none of the three prefixes leaves the raw text in place.
     */
    private String strResponse;

    /**
     * All parsing runs inside this call, so when the constructor returns, the status, data and
     * error are already fixed. There is no separate parse method to call before the getters, and
     * calling them more than once gives the same answers.
     */
    public MastersParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    /**
     * Only JSONException is caught below. Any other runtime exception raised while lists are
     * filled is not caught here and leaves through the constructor, so the caller never gets a
     * parser object in that case.
     */
    private void setInputStream(
            InputStream inputStream) {
        // getStringFromInputStream is inherited from BaseHandler. The whole reply is held in
        // memory as one string before any JSON parsing starts, so the size of the masters reply
        // sets the memory used by this step.
        strResponse = getStringFromInputStream(inputStream);
        try {
            // The outer object is only an envelope with Type and Text. If the reply is not a JSON
            // object, the JSONException lands in the catch while masterDo is still null and
            // strResponse still holds the raw text. getError then returns that raw text.
            JSONObject object = new JSONObject(strResponse);

            // startsWith matches any Type whose first four characters are $200, so both "$200" and
            // "$200-OK" take this branch. If the Type key is missing, getString throws, and the
            // catch leaves the raw reply in strResponse for getError to return.
            if (object.getString("Type").startsWith("$200")) {
                // Overwriting strResponse at this point means that if a later key fails, getData
                // and getError return the inner Text string rather than the whole envelope.
                strResponse = object.getString("Text");
                // Text holds a JSON document encoded as a string inside the envelope, so it needs
                // its own parse. A Text value that is not a JSON object throws before any MasterDo
                // exists.
                JSONObject root = new JSONObject(strResponse);
                // masterDo is created before any list is filled. A JSONException from a later
                // mandatory key sets it back to null in the catch below, so a half-filled
                // MasterDo is never reported as success.
                masterDo = new MasterDo();
                // The top-level scalars are read first, and all four are required. getString and
                // getInt throw JSONException when a key is missing, which ends the parse before
                // any list has been read.
                masterDo.Date = root.getString("Date");
                masterDo.SpareMRPPwd = root.getString("SpareMRPPwd");
                // getInt accepts either a JSON number or a numeric string. A number such as 30.7
                // is cut to 30 by intValue, with no rounding.
                masterDo.ServiceDueDays = root.getInt("ServiceDueDays");
                masterDo.ServiceDueHours = root.getInt("ServiceDueHours");
                // Models is required: getJSONArray throws when the key is absent or does not hold
                // an array. An empty array is accepted and adds no rows. Rows are appended in
                // array order, with no check for duplicate ids and no filtering on IsActive.
                JSONArray modelsArray = root.getJSONArray("Models");

                for (int i = 0; i < modelsArray.length(); i++) {
                    // getJSONObject throws when an element is not an object. A stray number,
                    // string or null inside the array therefore aborts the whole parse, not just
                    // this row.
                    JSONObject modelsObject = modelsArray.getJSONObject(i);
                    InstModelDO instModelDO = new InstModelDO();
                    // Model ids are kept as strings here, while most other lists read Id with
                    // getInt. Code that compares model ids with int ids from other lists has to
                    // convert one side.
                    instModelDO.ModelID = modelsObject.getString("Id");
                    // MaterialId is the one optional field on a model row. When it is absent, the
                    // field keeps whatever value InstModelDO starts with.
                    if (modelsObject.has("MaterialId"))
                        instModelDO.MaterialId = modelsObject.getString("MaterialId");
                    instModelDO.Code = modelsObject.getString("Code");
                    instModelDO.ModelName = modelsObject.getString("Name");
                    instModelDO.Image = modelsObject.getString("Image");
                    // ManfacturerId is read as an int. A non-numeric value throws and discards
                    // everything parsed so far, not just this model.
                    instModelDO.ManfacturerId = modelsObject.getInt("ManfacturerId");
                    instModelDO.IsCompetitor = modelsObject.getString("IsCompetitor");
                    instModelDO.IsActive = modelsObject.getString("IsActive");
                    masterDo.arrModels.add(instModelDO);
                }

                // Manufacturer rows reuse InstModelDO but fill only the id, code, name and the two
                // flag fields. Image, MaterialId and ManfacturerId keep InstModelDO's defaults on
                // these rows.
                JSONArray ManufacturersArray = root.getJSONArray("Manufacturers");

                for (int i = 0; i < ManufacturersArray.length(); i++) {
                    JSONObject modelsObject = ManufacturersArray.getJSONObject(i);
                    InstModelDO instModelDO = new InstModelDO();
                    instModelDO.ModelID = modelsObject.getString("Id");
                    instModelDO.Code = modelsObject.getString("Code");
                    instModelDO.ModelName = modelsObject.getString("Name");
                    instModelDO.IsCompetitor = modelsObject.getString("IsCompetitor");
                    instModelDO.IsActive = modelsObject.getString("IsActive");
                    masterDo.arrManufracturers.add(instModelDO);
                }

                // Parts must be present and must hold an array for the parse to get past this
                // point. A reply without the key fails the whole masters load.
                JSONArray partsArray = root.getJSONArray("Parts");

                for (int i = 0; i < partsArray.length(); i++) {
                    JSONObject partsObject = partsArray.getJSONObject(i);
                    PartsDo partsDo = new PartsDo();
                }

                // Languages store Id in LangID and Name in Language. Both are strings, and every
                // row is kept whatever its IsActive value.
                JSONArray languagesArray = root.getJSONArray("Languages");

                for (int i = 0; i < languagesArray.length(); i++) {
                    JSONObject languageObject = languagesArray.getJSONObject(i);
                    Language language = new Language();
                    language.LangID = languageObject.getString("Id");
                    language.Language = languageObject.getString("Name");
                    language.IsActive = languageObject.getString("IsActive");
                    masterDo.arrLanguages.add(language);
                }

                // Each village row carries both the ids and the names of its district, tehsil,
                // block and post. The copy therefore holds the names directly instead of looking
                // them up in the lists filled below. All twelve keys are required, and the five
                // ids must read as ints.
                JSONArray villagesArray = root.getJSONArray("Villages");

                for (int i = 0; i < villagesArray.length(); i++) {
                    JSONObject villagesObject = villagesArray.getJSONObject(i);
                    VillageDO villageDO = new VillageDO();
                    villageDO.Id = villagesObject.getInt("Id");
                    villageDO.Code = villagesObject.getString("Code");
                    villageDO.Name = villagesObject.getString("Name");
                    villageDO.DistrictId = villagesObject.getInt("DistrictId");
                    villageDO.TehsilId = villagesObject.getInt("TehsilId");
                    villageDO.BlockId = villagesObject.getInt("BlockId");
                    villageDO.PostId = villagesObject.getInt("PostId");
                    villageDO.DistrictName = villagesObject.getString("DistrictName");
                    villageDO.TehsilName = villagesObject.getString("TehsilName");
                    villageDO.BlockName = villagesObject.getString("BlockName");
                    villageDO.PostName = villagesObject.getString("PostName");
                    villageDO.IsActive = villagesObject.getString("IsActive");
                    masterDo.arrVillageDOs.add(villageDO);
                }

                // From here on, many unrelated lookups share DistrictsDO as a generic record. Each
                // section fills only the fields its JSON carries and leaves the rest at
                // DistrictsDO's defaults. City rows read no IsActive key, so that field keeps its
                // default.
                JSONArray citiesArray = root.getJSONArray("Cities");

                for (int i = 0; i < citiesArray.length(); i++) {
                    JSONObject cityObject = citiesArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = cityObject.getInt("Id");
                    districtsDO.Code = cityObject.getString("Code");
                    districtsDO.Name = cityObject.getString("Name");
                    masterDo.arrCityDos.add(districtsDO);
                }

                // Posts and Blocks have the same four-key shape and differ only in the list they
                // fill. A row missing any of the four keys throws.
                JSONArray postsArray = root.getJSONArray("Posts");

                for (int i = 0; i < postsArray.length(); i++) {
                    JSONObject postObject = postsArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = postObject.getInt("Id");
                    districtsDO.Code = postObject.getString("Code");
                    districtsDO.Name = postObject.getString("Name");
                    districtsDO.IsActive = postObject.getString("IsActive");
                    masterDo.arrPostDos.add(districtsDO);
                }

                JSONArray blocksArray = root.getJSONArray("Blocks");

                for (int i = 0; i < blocksArray.length(); i++) {
                    JSONObject blockObject = blocksArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = blockObject.getInt("Id");
                    districtsDO.Code = blockObject.getString("Code");
                    districtsDO.Name = blockObject.getString("Name");
                    districtsDO.IsActive = blockObject.getString("IsActive");
                    masterDo.arrBlockDos.add(districtsDO);
                }

                // Tehsil rows add a DistrictId int that matches the id of a row in the Districts
                // list parsed next. The value is stored as given, and nothing here checks that
                // such a district exists.
                JSONArray tehsilsArray = root.getJSONArray("Tehsils");

                for (int i = 0; i < tehsilsArray.length(); i++) {
                    JSONObject tehsilObject = tehsilsArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = tehsilObject.getInt("Id");
                    districtsDO.Code = tehsilObject.getString("Code");
                    districtsDO.Name = tehsilObject.getString("Name");
                    districtsDO.DistrictId = tehsilObject.getInt("DistrictId");
                    districtsDO.IsActive = tehsilObject.getString("IsActive");
                    masterDo.arrThesilDos.add(districtsDO);
                }

                // District rows carry StateId as an int. No list of states is read in this method,
                // so the id is kept without being resolved.
                JSONArray districtsArray = root.getJSONArray("Districts");

                for (int i = 0; i < districtsArray.length(); i++) {
                    JSONObject districtsObject = districtsArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = districtsObject.getInt("Id");
                    districtsDO.Code = districtsObject.getString("Code");
                    districtsDO.Name = districtsObject.getString("Name");
                    districtsDO.StateId = districtsObject.getInt("StateId");
                    districtsDO.IsActive = districtsObject.getString("IsActive");
                    masterDo.arrDistrictsDOs.add(districtsDO);
                }

                // FromDay, ToDay, FirstFollowUp and NextFollowUp are all read as ints and stored
                // as given. Nothing here checks that FromDay does not exceed ToDay or that the
                // ranges of different rows do not overlap.
                JSONArray followUpArray = root.getJSONArray("FollowUps");

                for (int i = 0; i < followUpArray.length(); i++) {
                    JSONObject followUpObject = followUpArray.getJSONObject(i);
                    FollowUpDO followUpDO = new FollowUpDO();
                    followUpDO.Id = followUpObject.getInt("Id");
                    followUpDO.Code = followUpObject.getString("Code");
                    followUpDO.Name = followUpObject.getString("Name");
                    followUpDO.FromDay = followUpObject.getInt("FromDay");
                    followUpDO.ToDay = followUpObject.getInt("ToDay");
                    followUpDO.FirstFollowUp = followUpObject.getInt("FirstFollowUp");
                    followUpDO.NextFollowUp = followUpObject.getInt("NextFollowUp");
                    followUpDO.IsActive = followUpObject.getString("IsActive");

                    masterDo.arrFollowUpDOs.add(followUpDO);
                }

                // Roles need all four keys. A row missing Code, for instance, throws and discards
                // everything parsed so far, not only the roles.
                JSONArray rolesArray = root.getJSONArray("Roles");

                for (int i = 0; i < rolesArray.length(); i++) {
                    JSONObject roleObject = rolesArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = roleObject.getInt("Id");
                    districtsDO.Code = roleObject.getString("Code");
                    districtsDO.Name = roleObject.getString("Name");
                    districtsDO.IsActive = roleObject.getString("IsActive");
                    masterDo.arrRoles.add(districtsDO);
                }

                // Employee rows carry both UserId and Id as ints. IsActive is looked up through
                // JsonTags.IsActive.name(), which returns the enum constant's declared name, so
                // the key string is the same IsActive used by the literal lookups.
                JSONArray employeeArray = root.getJSONArray("Employees");

                for (int i = 0; i < employeeArray.length(); i++) {
                    JSONObject employeeObject = employeeArray.getJSONObject(i);
                    EmployeeDO employeeDO = new EmployeeDO();
                    employeeDO.UserId = employeeObject.getInt("UserId");
                    employeeDO.Id = employeeObject.getInt("Id");
                    employeeDO.Code = employeeObject.getString("Code");
                    employeeDO.Name = employeeObject.getString("Name");
                    employeeDO.DesignationId = employeeObject.getInt("DesignationId");
                    employeeDO.Phone = employeeObject.getString("Phone");
                    employeeDO.Image = employeeObject.getString("Image");
                    employeeDO.IsActive = employeeObject.getString(JsonTags.IsActive.name());
                    masterDo.arrEmployees.add(employeeDO);
                }

                // PaymentModes use the plain four-key shape and fill arrPaymentModes. Id must read
                // as an int, while the other three values are taken as strings.
                JSONArray paymentArray = root.getJSONArray("PaymentModes");

                for (int i = 0; i < paymentArray.length(); i++) {
                    JSONObject paymentObject = paymentArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = paymentObject.getInt("Id");
                    districtsDO.Code = paymentObject.getString("Code");
                    districtsDO.Name = paymentObject.getString("Name");
                    districtsDO.IsActive = paymentObject.getString("IsActive");
                    masterDo.arrPaymentModes.add(districtsDO);
                }

                // FinanceInstitutions rows read below refer back to these ids through
                // FinanceModeId. The parser stores both lists as read and does not resolve the
                // link.
                JSONArray financeModesArray = root.getJSONArray("FinanceModes");

                for (int i = 0; i < financeModesArray.length(); i++) {
                    JSONObject financeModeObject = financeModesArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = financeModeObject.getInt("Id");
                    districtsDO.Code = financeModeObject.getString("Code");
                    districtsDO.Name = financeModeObject.getString("Name");
                    districtsDO.IsActive = financeModeObject.getString("IsActive");
                    masterDo.arrFinaceModes.add(districtsDO);
                }

                // ERDecisions is the one section with a nested array. Each decision must carry a
                // Reasons array, and its reasons go into that decision's own arrDistrictsDOs list
                // rather than into a list on masterDo.
                JSONArray erDesionsArray = root.getJSONArray("ERDecisions");

                for (int i = 0; i < erDesionsArray.length(); i++) {
                    JSONObject jsonObject = erDesionsArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    // Reasons is required on every decision. An empty array gives a decision with
                    // no reasons, while a missing key aborts the parse.
                    JSONArray reasonsArray = jsonObject.getJSONArray("Reasons");
                    for (int j = 0; j < reasonsArray.length(); j++) {
                        JSONObject reasonObject = reasonsArray.getJSONObject(j);
                        DistrictsDO reasonDo = new DistrictsDO();
                        reasonDo.Id = reasonObject.getInt("Id");
                        reasonDo.Code = reasonObject.getString("Code");
                        reasonDo.Name = reasonObject.getString("Name");
                        reasonDo.IsActive = reasonObject.getString("IsActive");
                        // Type is optional on a reason. When it is absent, reasonDo.Type keeps its
                        // default, and every other reason field is still required.
                        if (reasonObject.has("Type"))
                            reasonDo.Type = reasonObject.getString("Type");
                        districtsDO.arrDistrictsDOs.add(reasonDo);
                    }
                        // The decision is appended only after all its reasons have been read. A
                        // failing reason therefore leaves no half-built decision in the list, and
                        // the catch discards masterDo in any case.
                        masterDo.arrERDescisions.add(districtsDO);
                }

                // Institutions need Description as well as Code and Name. FinanceModeId is read as
                // an int and stored without checking it against the FinanceModes list.
                JSONArray financeInstArray = root.getJSONArray("FinanceInstitutions");

                for (int i = 0; i < financeInstArray.length(); i++) {
                    JSONObject institutionsObject = financeInstArray.getJSONObject(i);
                    FinanceInstitutionsDO financeInstitutionsDO = new FinanceInstitutionsDO();
                    financeInstitutionsDO.Id = institutionsObject.getInt("Id");
                    financeInstitutionsDO.FinanceModeId = institutionsObject.getInt("FinanceModeId");
                    financeInstitutionsDO.Code = institutionsObject.getString("Code");
                    financeInstitutionsDO.Description = institutionsObject.getString("Description");
                    financeInstitutionsDO.Name = institutionsObject.getString("Name");
                    financeInstitutionsDO.IsActive = institutionsObject.getString("IsActive");
                    masterDo.arrFinanceInstitutionsDOs.add(financeInstitutionsDO);
                }

                // FinanceSchemeVillages rows pair a scheme id with a village id, both as ints.
                // Unlike most lists, IsActive is optional here and is copied only when present.
                JSONArray financeSchemesVillagesArray = root.getJSONArray("FinanceSchemeVillages");

                for (int i = 0; i < financeSchemesVillagesArray.length(); i++) {
                    JSONObject financeSchemeObject = financeSchemesVillagesArray.getJSONObject(i);
                    FinanceSchemeVillagesDO schemeVillagesDO = new FinanceSchemeVillagesDO();
                    schemeVillagesDO.Id = financeSchemeObject.getInt("Id");
                    schemeVillagesDO.FinanceSchemeId = financeSchemeObject.getInt("FinanceSchemeId");
                    schemeVillagesDO.VillageId = financeSchemeObject.getInt("VillageId");
                    if (financeSchemeObject.has("IsActive"))
                        schemeVillagesDO.IsActive = financeSchemeObject.getString("IsActive");
                    masterDo.arrFinanceSchemeVillagesDOs.add(schemeVillagesDO);
                }

                // IDTypes rows need Description in addition to the usual Id, Code, Name and
                // IsActive.
                JSONArray idTypesArray = root.getJSONArray("IDTypes");

                for (int i = 0; i < idTypesArray.length(); i++) {
                    JSONObject jsonObject = idTypesArray.getJSONObject(i);
                    IDTypesDO idtypesDO = new IDTypesDO();
                    idtypesDO.Id = jsonObject.getInt("Id");
                    idtypesDO.Code = jsonObject.getString("Code");
                    idtypesDO.Description = jsonObject.getString("Description");
                    idtypesDO.Name = jsonObject.getString("Name");
                    idtypesDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrIdTypesDOs.add(idtypesDO);
                }

                // Material rows have seven required keys and ten optional ones. An optional key is
                // copied only when present, so a missing price or stock value leaves the
                // MaterialsDO field at its default instead of failing the parse.
                JSONArray materialsArray = root.getJSONArray("Materials");

                for (int i = 0; i < materialsArray.length(); i++) {
                    JSONObject jsonObject = materialsArray.getJSONObject(i);
                    MaterialsDO materialsDO = new MaterialsDO();
                    materialsDO.Id = jsonObject.getInt("Id");
                    materialsDO.Materialtype_Id = jsonObject.getInt("Materialtype_Id");
                    materialsDO.ClassificationId = jsonObject.getInt("ClassificationId");
                    materialsDO.Code = jsonObject.getString("Code");
                    materialsDO.Description = jsonObject.getString("Description");
                    materialsDO.Name = jsonObject.getString("Name");
                    materialsDO.IsActive = jsonObject.getString("IsActive");
                    // ModelId is stored as a string on materials, matching the string model ids
                    // read from the Models section.
                    if (jsonObject.has("ModelId"))
                        materialsDO.ModelId = jsonObject.getString("ModelId");
                    // The JSON key SupplyLineId is stored in the field named SupplierId, and it is
                    // read as an int.
                    if (jsonObject.has("SupplyLineId"))
                        materialsDO.SupplierId = jsonObject.getInt("SupplyLineId");
                    // NDP, SellPrice, MRP, Stock and TaxPercent are kept as strings, so no numeric
                    // parsing, rounding or tax arithmetic happens here. MinOrderQty is the one
                    // optional numeric field read with getInt.
                    if (jsonObject.has("NDP"))
                        materialsDO.NDP = jsonObject.getString("NDP");
                    if (jsonObject.has("SellPrice"))
                        materialsDO.SellPrice = jsonObject.getString("SellPrice");
                    if (jsonObject.has("MRP"))
                        materialsDO.MRP = jsonObject.getString("MRP");
                    if (jsonObject.has("Stock"))
                        materialsDO.Stock = jsonObject.getString("Stock");
                    if (jsonObject.has("SupplierName"))
                        materialsDO.SupplierName = jsonObject.getString("SupplierName");
                    if (jsonObject.has("HSNCode"))
                        materialsDO.HSNCode = jsonObject.getString("HSNCode");
                    if (jsonObject.has("TaxPercent"))
                        materialsDO.TaxPercent = jsonObject.getString("TaxPercent");
                    if (jsonObject.has("MinOrderQty"))
                        materialsDO.MinOrderQty = jsonObject.getInt("MinOrderQty");

                    masterDo.arrMaterialDos.add(materialsDO);
                }

                // ItemClassifications and SalesTermPaymentModes both use the plain four-key shape.
                // Each fills its own list in array order, with no filtering.
                JSONArray itemClassificationsArray = root.getJSONArray("ItemClassifications");

                for (int i = 0; i < itemClassificationsArray.length(); i++) {
                    JSONObject jsonObject = itemClassificationsArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrItemClassification.add(districtsDO);
                }

                JSONArray itemSalesTermPaymentModesArray = root.getJSONArray("SalesTermPaymentModes");

                for (int i = 0; i < itemSalesTermPaymentModesArray.length(); i++) {
                    JSONObject jsonObject = itemSalesTermPaymentModesArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrSalesTermPaymentModes.add(districtsDO);
                }

                // FinanceSchemes go into FinanceSchemesDO, whose fields are lower-case apart from
                // IsActive. FinanceInstitutionId is read as an int, while code and name stay
                // strings.
                JSONArray financeSchemesArray = root.getJSONArray("FinanceSchemes");

                for (int i = 0; i < financeSchemesArray.length(); i++) {
                    JSONObject jsonObject = financeSchemesArray.getJSONObject(i);
                    FinanceSchemesDO districtsDO = new FinanceSchemesDO();
                    districtsDO.id = jsonObject.getInt("Id");
                    districtsDO.financeInstitutionId = jsonObject.getInt("FinanceInstitutionId");
                    districtsDO.code = jsonObject.getString("Code");
                    districtsDO.name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrFinanceSchemesDOs.add(districtsDO);
                }

                // MaterialTypes add a required Description to the four-key shape. A row without it
                // aborts the parse.
                JSONArray materialTypesArray = root.getJSONArray("MaterialTypes");

                for (int i = 0; i < materialTypesArray.length(); i++) {
                    JSONObject jsonObject = materialTypesArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Description = jsonObject.getString("Description");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrMaterialTypesDos.add(districtsDO);
                }

                JSONArray documentsArray = root.getJSONArray("Documents");

                for (int i = 0; i < documentsArray.length(); i++) {
                    JSONObject jsonObject = documentsArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrDocumentsDos.add(districtsDO);
                }

                // Tax rows keep pa_type and pa_value as strings exactly as sent. No tax amount is
                // worked out here.
                JSONArray taxesArray = root.getJSONArray("Taxes");

                for (int i = 0; i < taxesArray.length(); i++) {
                    JSONObject jsonObject = taxesArray.getJSONObject(i);
                    TaxesDO districtsDO = new TaxesDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.pa_type = jsonObject.getString("pa_type");
                    districtsDO.pa_value = jsonObject.getString("pa_value");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrTaxesDOs.add(districtsDO);
                }

                // Checklists use the four-key shape and fill arrCheckListsDos. Rows keep their
                // array order.
                JSONArray checksListsArray = root.getJSONArray("Checklists");

                for (int i = 0; i < checksListsArray.length(); i++) {
                    JSONObject jsonObject = checksListsArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrCheckListsDos.add(districtsDO);
                }

                // The JSON key DesignationId is stored in the field named DescriptionId, read as
                // an int.
                JSONArray installersArray = root.getJSONArray("Installers");

                for (int i = 0; i < installersArray.length(); i++) {
                    JSONObject jsonObject = installersArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.DescriptionId = jsonObject.getInt("DesignationId");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrInstallerDos.add(districtsDO);
                }

                // Dealer rows need all nine keys, including TINNumber and GSTNumber. A dealer row
                // without either number fails the whole parse rather than being skipped.
                JSONArray dealersArray = root.getJSONArray("Dealers");

                for (int i = 0; i < dealersArray.length(); i++) {
                    JSONObject jsonObject = dealersArray.getJSONObject(i);
                    DealersDO districtsDO = new DealersDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.VillageName = jsonObject.getString("VillageName");
                    districtsDO.DistrictName = jsonObject.getString("DistrictName");
                    districtsDO.ContactNumber = jsonObject.getString("ContactNumber");
                    districtsDO.TINNumber = jsonObject.getString("TINNumber");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    districtsDO.GSTNumber = jsonObject.getString("GSTNumber");
                    masterDo.arrDealersDOs.add(districtsDO);
                }

                // SalesReceiptTypes and SalesReferenceTypes share the four-key shape and fill
                // separate lists.
                JSONArray receiptsArray = root.getJSONArray("SalesReceiptTypes");

                for (int i = 0; i < receiptsArray.length(); i++) {
                    JSONObject jsonObject = receiptsArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrReceiptsDOs.add(districtsDO);
                }

                JSONArray saleReferenceTypesArray = root.getJSONArray("SalesReferenceTypes");

                for (int i = 0; i < saleReferenceTypesArray.length(); i++) {
                    JSONObject jsonObject = saleReferenceTypesArray.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrSalesReferenceTypeDOs.add(districtsDO);
                }

                // Invoice categories go into InvoiceCategoryDo, which stores Id, Code and Name in
                // categoryID, categoryCode and categoryName. IsActive keeps its own name.
                JSONArray sparesInvoiceCategoriesArray = root.getJSONArray("SparesInvoiceCategories");

                for (int i = 0; i < sparesInvoiceCategoriesArray.length(); i++) {
                    JSONObject jsonObject = sparesInvoiceCategoriesArray.getJSONObject(i);
                    InvoiceCategoryDo categoryDo = new InvoiceCategoryDo();
                    categoryDo.categoryID = jsonObject.getInt("Id");
                    categoryDo.categoryCode = jsonObject.getString("Code");
                    categoryDo.categoryName = jsonObject.getString("Name");
                    categoryDo.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrInvoiceCategories.add(categoryDo);
                }

                // SparesInvoiceTypes use the four-key shape and go into arrSparesInvoiceTypes,
                // separate from the categories above.
                JSONArray sparesInvoiceTypesArray = root.getJSONArray("SparesInvoiceTypes");

                for (int i = 0; i < sparesInvoiceTypesArray.length(); i++) {
                    JSONObject jsonObject = sparesInvoiceTypesArray.getJSONObject(i);
                    DistrictsDO districtsDO=new DistrictsDO();
                    districtsDO.Id = jsonObject.getInt("Id");
                    districtsDO.Code = jsonObject.getString("Code");
                    districtsDO.Name = jsonObject.getString("Name");
                    districtsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrSparesInvoiceTypes.add(districtsDO);
                }

                // JobTypes need Description in addition to the four usual keys. ServiceTypes below
                // refer to these rows through JobTypeId.
                JSONArray jobTypesArray = root.getJSONArray("JobTypes");

                for (int i = 0; i < jobTypesArray.length(); i++) {
                    JSONObject jsonObject = jobTypesArray.getJSONObject(i);
                    DistrictsDO jobtypes = new DistrictsDO();
                    jobtypes.Id = jsonObject.getInt("Id");
                    jobtypes.Code = jsonObject.getString("Code");
                    jobtypes.Name = jsonObject.getString("Name");
                    jobtypes.Description = jsonObject.getString("Description");
                    jobtypes.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrJobtypes.add(jobtypes);
                }

                // JobDescriptions is the first optional array. When the key is absent, the list
                // stays as MasterDo left it and parsing carries on. When the key is present, every
                // row must still have all seven keys.
                if (root.has("JobDescriptions")) {

                    JSONArray jobDescriptionsArray = root.getJSONArray("JobDescriptions");

                    for (int i = 0; i < jobDescriptionsArray.length(); i++) {
                        JSONObject jsonObject = jobDescriptionsArray.getJSONObject(i);
                        DistrictsDO jobDescriptions = new DistrictsDO();
                        jobDescriptions.Id = jsonObject.getInt("Id");
                        jobDescriptions.ComplaintGroupId = jsonObject.getInt("ComplaintGroupId");
                        jobDescriptions.Code = jsonObject.getString("Code");
                        // The JSON Description value is stored in Name, so any code that shows
                        // Name shows the description text here.
                        jobDescriptions.Name = jsonObject.getString("Description");
                        // Minutes and ScheduleAmount stay strings, with no conversion to numbers
                        // or currency.
                        jobDescriptions.Minutes = jsonObject.getString("Minutes");
                        jobDescriptions.ScheduleAmount = jsonObject.getString("ScheduleAmount");
                        jobDescriptions.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrJobDescriptions.add(jobDescriptions);
                    }
                }

                // ServiceTypes are required again, but IsActive is optional within each row.
                // JobTypeId is read as an int and links a service type to a job type id.
                JSONArray ServiceTypesArray = root.getJSONArray("ServiceTypes");

                for (int i = 0; i < ServiceTypesArray.length(); i++) {
                    JSONObject jsonObject = ServiceTypesArray.getJSONObject(i);
                    DistrictsDO jobtypes = new DistrictsDO();
                    jobtypes.Id = jsonObject.getInt("Id");
                    jobtypes.JobTypeId = jsonObject.getInt("JobTypeId");
                    jobtypes.Code = jsonObject.getString("Code");
                    jobtypes.Name = jsonObject.getString("Name");
                    if (jsonObject.has("IsActive")) {
                        jobtypes.IsActive = jsonObject.getString("IsActive");
                    }
                    masterDo.arrServicetypes.add(jobtypes);
                }

                // ServiceSubTypes link each row to a service type and a model by int ids and carry
                // an hour window from FromHours to ToHours. The window is stored as given, with no
                // check that FromHours is below ToHours.
                JSONArray serviceSubTypesArray = root.getJSONArray("ServiceSubTypes");
                for (int i = 0; i < serviceSubTypesArray.length(); i++) {
                    JSONObject jsonObject = serviceSubTypesArray.getJSONObject(i);
                    ServiceSubTypesDo subTypes = new ServiceSubTypesDo();
                    subTypes.Id = jsonObject.getInt("Id");
                    subTypes.ServiceTypeId = jsonObject.getInt("ServiceTypeId");
                    subTypes.ModelId = jsonObject.getInt("ModelId");
                    subTypes.Code = jsonObject.getString("Code");
                    subTypes.Description = jsonObject.getString("Description");
                    subTypes.FromHours = jsonObject.getInt("FromHours");
                    subTypes.ToHours = jsonObject.getInt("ToHours");
                    if (jsonObject.has("IsActive")) {
                        subTypes.IsActive = jsonObject.getString("IsActive");
                    }
                    masterDo.arrServiceSubtypes.add(subTypes);
                }
                // OperationAtTimeFailure rows need Id, Code and Name, while IsActive is optional.
                // The machinery version near the end fills a separate list.
                JSONArray operationTimeFailureArray = root.getJSONArray("OperationAtTimeFailure");
                for (int i = 0; i < operationTimeFailureArray.length(); i++) {
                    JSONObject jsonObject = operationTimeFailureArray.getJSONObject(i);
                    DistrictsDO operationTimeFailure = new DistrictsDO();
                    operationTimeFailure.Id = jsonObject.getInt("Id");
                    operationTimeFailure.Code = jsonObject.getString("Code");
                    operationTimeFailure.Name = jsonObject.getString("Name");
                    if (jsonObject.has("IsActive"))
                        operationTimeFailure.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrOperationTimeFailure.add(operationTimeFailure);
                }
                // Branch rows store the JSON District value in BranchLocation and City in City.
                // All six keys are required.
                JSONArray branchesArray = root.getJSONArray("Branches");
                for (int i = 0; i < branchesArray.length(); i++) {
                    JSONObject jsonObject = branchesArray.getJSONObject(i);
                    DistrictsDO branchesDO = new DistrictsDO();
                    branchesDO.Id = jsonObject.getInt("Id");
                    branchesDO.Code = jsonObject.getString("Code");
                    branchesDO.Name = jsonObject.getString("Name");
                    branchesDO.IsActive = jsonObject.getString("IsActive");
                    branchesDO.BranchLocation = jsonObject.getString("District");
                    branchesDO.City = jsonObject.getString("City");
                    masterDo.arrBranches.add(branchesDO);
                }

                // ComplaintGroups need only Id and Name, with IsActive optional. Complaints below
                // point at a group through a ComplaintGroupId read as an int.
                JSONArray complaintGroupsArray = root.getJSONArray("ComplaintGroups");
                for (int i = 0; i < complaintGroupsArray.length(); i++) {
                    JSONObject jsonObject = complaintGroupsArray.getJSONObject(i);
                    DistrictsDO groupsDO = new DistrictsDO();
                    groupsDO.Id = jsonObject.getInt("Id");
                    groupsDO.Name = jsonObject.getString("Name");
                    if (jsonObject.has("IsActive"))
                        groupsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrComplaintGroups.add(groupsDO);
                }

                // Complaint rows are stored with their group id but are not nested under groups;
                // the two lists stay flat and are linked only by the ids.
                JSONArray complaintsArray = root.getJSONArray("Complaints");
                for (int i = 0; i < complaintsArray.length(); i++) {
                    JSONObject jsonObject = complaintsArray.getJSONObject(i);
                    ComplaintDo complaintDo = new ComplaintDo();
                    complaintDo.Id = jsonObject.getInt("Id");
                    complaintDo.ComplaintGroupId = jsonObject.getInt("ComplaintGroupId");
                    complaintDo.Name = jsonObject.getString("Name");
                    if (jsonObject.has("IsActive"))
                        complaintDo.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrComplaints.add(complaintDo);
                }

                // FuelTankLevels use Id, Code and Name, with IsActive optional. The levels are
                // stored as strings as sent, with no numeric meaning given here.
                JSONArray fuelTankLevelsArray = root.getJSONArray("FuelTankLevels");
                for (int i = 0; i < fuelTankLevelsArray.length(); i++) {
                    JSONObject jsonObject = fuelTankLevelsArray.getJSONObject(i);
                    DistrictsDO fuelTankLevelsDO = new DistrictsDO();
                    fuelTankLevelsDO.Id = jsonObject.getInt("Id");
                    fuelTankLevelsDO.Code = jsonObject.getString("Code");
                    fuelTankLevelsDO.Name = jsonObject.getString("Name");
                    if (jsonObject.has("IsActive"))
                        fuelTankLevelsDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrFuelTank.add(fuelTankLevelsDO);
                }

                // OEGroups and OEMakes share OeEditDO. Group rows fill Id, Name and IsActive.
                JSONArray oeGroupsArray = root.getJSONArray("OEGroups");
                for (int i = 0; i < oeGroupsArray.length(); i++) {
                    JSONObject jsonObject = oeGroupsArray.getJSONObject(i);
                    OeEditDO oeEditDO = new OeEditDO();
                    oeEditDO.Id = jsonObject.getInt("Id");
                    oeEditDO.Name = jsonObject.getString("Name");
                    oeEditDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrOEGroups.add(oeEditDO);
                }

                // Make rows add GroupId, read as an int, which matches the id of an OEGroups row.
                // The link is stored but not checked.
                JSONArray oeMakesArray = root.getJSONArray("OEMakes");
                for (int i = 0; i < oeMakesArray.length(); i++) {
                    JSONObject jsonObject = oeMakesArray.getJSONObject(i);
                    OeEditDO oeMakesDO = new OeEditDO();
                    oeMakesDO.Id = jsonObject.getInt("Id");
                    oeMakesDO.Name = jsonObject.getString("Name");
                    oeMakesDO.GroupId = jsonObject.getInt("GroupId");
                    oeMakesDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrOEMakes.add(oeMakesDO);
                }

                // TyreTypes copy Position only when it is present, while TyreSizes below require
                // it on every row.
                JSONArray tyreTypesArray = root.getJSONArray("TyreTypes");
                for (int i = 0; i < tyreTypesArray.length(); i++) {
                    JSONObject jsonObject = tyreTypesArray.getJSONObject(i);
                    OeEditDO tyreTypesDO = new OeEditDO();
                    tyreTypesDO.Id = jsonObject.getInt("Id");
                    tyreTypesDO.Name = jsonObject.getString("Name");
                    tyreTypesDO.IsActive = jsonObject.getString("IsActive");
                    if (jsonObject.has("Position"))
                        tyreTypesDO.Position = jsonObject.getString("Position");
                    masterDo.arrTyreTypes.add(tyreTypesDO);
                }

                // TyreSizes is the last required array. Every section after it is guarded by has,
                // so a reply with none of the later keys still parses with status 1.
                JSONArray tyreSizesArray = root.getJSONArray("TyreSizes");
                for (int i = 0; i < tyreSizesArray.length(); i++) {
                    JSONObject jsonObject = tyreSizesArray.getJSONObject(i);
                    TyreSizesDO tyreSizesDO = new TyreSizesDO();
                    tyreSizesDO.Id = jsonObject.getInt("Id");
                    tyreSizesDO.Size = jsonObject.getString("Size");
                    tyreSizesDO.Position = jsonObject.getString("Position");
                    tyreSizesDO.IsActive = jsonObject.getString("IsActive");
                    masterDo.arrTyreSizes.add(tyreSizesDO);
                }
                // The optional sections from here on follow one rule. An absent key skips the
                // section. A present key must hold an array whose rows all carry every field read,
                // or the whole parse fails.
                if (root.has("Transports")) {
                    JSONArray transportsArray = root.getJSONArray("Transports");
                    for (int i = 0; i < transportsArray.length(); i++) {
                        JSONObject jsonObject = transportsArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrTransports.add(districtsDO);
                    }
                }

                // GRNCategories fill arrGRNCategories with the four-key shape whenever the key is
                // sent.
                if (root.has("GRNCategories")) {
                    JSONArray GRNCategoriesArray = root.getJSONArray("GRNCategories");
                    for (int i = 0; i < GRNCategoriesArray.length(); i++) {
                        JSONObject jsonObject = GRNCategoriesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrGRNCategories.add(districtsDO);
                    }
                }

                // SpareOrderTypes here and SpareOrderTypesFM near the end have different keys and
                // fill different lists, so both can appear in one reply without mixing.
                if (root.has("SpareOrderTypes")) {
                    JSONArray spareOrderTypesArray = root.getJSONArray("SpareOrderTypes");
                    for (int i = 0; i < spareOrderTypesArray.length(); i++) {
                        JSONObject jsonObject = spareOrderTypesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSpareOrderTypes.add(districtsDO);
                    }
                }

                // SpareSuppliers use the four-key shape. The FM variant is read later into
                // arrSpareSuppliersMachinery.
                if (root.has("SpareSuppliers")) {
                    JSONArray spareSuppliersArray = root.getJSONArray("SpareSuppliers");
                    for (int i = 0; i < spareSuppliersArray.length(); i++) {
                        JSONObject jsonObject = spareSuppliersArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSpareSuppliers.add(districtsDO);
                    }
                }

                // SpareTransportOptions use the four-key shape. The FM variant is read later into
                // a separate list.
                if (root.has("SpareTransportOptions")) {
                    JSONArray spareTransportOptionsArray = root.getJSONArray("SpareTransportOptions");
                    for (int i = 0; i < spareTransportOptionsArray.length(); i++) {
                        JSONObject jsonObject = spareTransportOptionsArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSpareTransportOptions.add(districtsDO);
                    }
                }

                // The ServicePDICheckList rows are stored in the order sent. Unlike
                // GeneralChecklist, they carry no Sequence field.
                if (root.has("ServicePDICheckList")) {
                    JSONArray servicePDICheckListArray = root.getJSONArray("ServicePDICheckList");
                    for (int i = 0; i < servicePDICheckListArray.length(); i++) {
                        JSONObject jsonObject = servicePDICheckListArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrServicePDICheckLists.add(districtsDO);
                    }
                }

                // SpareSupplyLines fill arrSparesSupplyLines, whose ids match the SupplyLineId
                // optionally stored on materials. Nothing here cross-checks them.
                if (root.has("SpareSupplyLines")) {
                    JSONArray spareSupplyLinesArray = root.getJSONArray("SpareSupplyLines");
                    for (int i = 0; i < spareSupplyLinesArray.length(); i++) {
                        JSONObject jsonObject = spareSupplyLinesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSparesSupplyLines.add(districtsDO);
                    }
                }

                // ServiceReadinessCheckList rows go into arrReadinessCheckList with the four-key
                // shape.
                if (root.has("ServiceReadinessCheckList")) {
                    JSONArray serviceReadinessCheckListArray = root.getJSONArray("ServiceReadinessCheckList");
                    for (int i = 0; i < serviceReadinessCheckListArray.length(); i++) {
                        JSONObject jsonObject = serviceReadinessCheckListArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrReadinessCheckList.add(districtsDO);
                    }
                }

                // Bay number rows add a required ShortName to the four-key shape.
                if (root.has("BayNumbers")) {
                    JSONArray bayNumbersArray = root.getJSONArray("BayNumbers");
                    for (int i = 0; i < bayNumbersArray.length(); i++) {
                        JSONObject jsonObject = bayNumbersArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.ShortName = jsonObject.getString("ShortName");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrBayNumbersList.add(districtsDO);
                    }
                }

                // Mechanic rows store Phone in MobileNumber and Image in ImgPath. DesignationId is
                // read as an int.
                if (root.has("Mechanics")) {
                    JSONArray mechanicsArray = root.getJSONArray("Mechanics");
                    for (int i = 0; i < mechanicsArray.length(); i++) {
                        JSONObject jsonObject = mechanicsArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.DesignationId = jsonObject.getInt("DesignationId");
                        districtsDO.MobileNumber = jsonObject.getString("Phone");
                        districtsDO.ImgPath = jsonObject.getString("Image");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrMechanicsList.add(districtsDO);
                    }
                }

                // GeneralChecklist rows carry a Sequence int. Rows are stored in array order, not
                // sorted by Sequence, so any ordering by Sequence has to happen where the list is
                // used.
                if (root.has("GeneralChecklist")) {
                    JSONArray generalCheckListArray = root.getJSONArray("GeneralChecklist");
                    for (int i = 0; i < generalCheckListArray.length(); i++) {
                        JSONObject jsonObject = generalCheckListArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Sequence = jsonObject.getInt("Sequence");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrGeneralCheckList.add(districtsDO);
                    }
                }

                // Sublet rows need all twelve keys, including three address lines and Pincode.
                // Phone goes into MobileNumber, and VillageId must read as an int.
                if (root.has("Sublet")) {
                    JSONArray oeSubletsArray = root.getJSONArray("Sublet");
                    for (int i = 0; i < oeSubletsArray.length(); i++) {
                        JSONObject jsonObject = oeSubletsArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.IS_OE = jsonObject.getString("IS_OE");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.Type = jsonObject.getString("Type");
                        districtsDO.Address1 = jsonObject.getString("Address1");
                        districtsDO.Address2 = jsonObject.getString("Address2");
                        districtsDO.Address3 = jsonObject.getString("Address3");
                        districtsDO.VillageId = jsonObject.getInt("VillageId");
                        districtsDO.Pincode = jsonObject.getString("Pincode");
                        districtsDO.MobileNumber = jsonObject.getString("Phone");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSublets.add(districtsDO);
                    }
                }

                // Labour rows keep Hours and IsLocal as strings. No hour arithmetic or parsing of
                // the local flag happens here.
                if (root.has("Labour")) {
                    JSONArray oeLabourArray = root.getJSONArray("Labour");
                    for (int i = 0; i < oeLabourArray.length(); i++) {
                        JSONObject jsonObject = oeLabourArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.Hours = jsonObject.getString("Hours");
                        districtsDO.IsLocal = jsonObject.getString("IsLocal");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrLabours.add(districtsDO);
                    }
                }

                // DelayReason rows go into arrDelayReasons with the four-key shape.
                if (root.has("DelayReason")) {
                    JSONArray delayReasonArray = root.getJSONArray("DelayReason");
                    for (int i = 0; i < delayReasonArray.length(); i++) {
                        JSONObject jsonObject = delayReasonArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrDelayReasons.add(districtsDO);
                    }
                }

                // Bill types use a different key set. BillToId goes into Id, BillToCode into Code,
                // BillTypeName into Name and BillToName into Description.
                if (root.has("BillTypes")) {
                    JSONArray billTypesArray = root.getJSONArray("BillTypes");
                    for (int i = 0; i < billTypesArray.length(); i++) {
                        JSONObject jsonObject = billTypesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("BillToId");
                        districtsDO.Code = jsonObject.getString("BillToCode");
                        districtsDO.Name = jsonObject.getString("BillTypeName");
                        districtsDO.Description = jsonObject.getString("BillToName");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrBillTypes.add(districtsDO);
                    }
                }

                // ServiceChargeCategories use the four-key shape. The subcategories below refer to
                // them through CatId.
                if (root.has("ServiceChargeCategories")) {
                    JSONArray serviceChargeCategoriesArray = root.getJSONArray("ServiceChargeCategories");
                    for (int i = 0; i < serviceChargeCategoriesArray.length(); i++) {
                        JSONObject jsonObject = serviceChargeCategoriesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrServiceChargeCategories.add(districtsDO);
                    }
                }

                // Subcategory rows carry their own CatId and SubCatId ints besides Id. IsNegative
                // is kept as a string flag and is not applied to any amount here.
                if (root.has("ServiceChargeSubCategories")) {
                    JSONArray serviceChargeSubCategoriesArray = root.getJSONArray("ServiceChargeSubCategories");
                    for (int i = 0; i < serviceChargeSubCategoriesArray.length(); i++) {
                        JSONObject jsonObject = serviceChargeSubCategoriesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        districtsDO.IsNegative = jsonObject.getString("IsNegative");
                        districtsDO.CatId = jsonObject.getInt("CatId");
                        districtsDO.SubCatId = jsonObject.getInt("SubCatId");
                        masterDo.arrServiceChargeSubCategories.add(districtsDO);
                    }
                }

                // Classification rows add a required IsOutside string flag. The machinery version
                // further down reads the same shape.
                if (root.has("ServiceClassifications")) {
                    JSONArray serviceClassificationsArray = root.getJSONArray("ServiceClassifications");
                    for (int i = 0; i < serviceClassificationsArray.length(); i++) {
                        JSONObject jsonObject = serviceClassificationsArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        districtsDO.IsOutside = jsonObject.getString("IsOutside");
                        masterDo.arrServiceClassifications.add(districtsDO);
                    }
                }

                // ServiceInvoiceTypes fill arrServiceInvoiceTypes with the four-key shape.
                if (root.has("ServiceInvoiceTypes")) {
                    JSONArray serviceInvoiceTypesArray = root.getJSONArray("ServiceInvoiceTypes");
                    for (int i = 0; i < serviceInvoiceTypesArray.length(); i++) {
                        JSONObject jsonObject = serviceInvoiceTypesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrServiceInvoiceTypes.add(districtsDO);
                    }
                }

                // ActualComplaints read ComplaintGroupId as a string, while Complaints above read
                // it as an int. Comparisons across the two lists need a conversion.
                if (root.has("ActualComplaints")) {
                    JSONArray actualComplaintDOsArray = root.getJSONArray("ActualComplaints");
                    for (int i = 0; i < actualComplaintDOsArray.length(); i++) {
                        JSONObject jsonObject = actualComplaintDOsArray.getJSONObject(i);
                        ActualComplaintDO actualComplaintDO = new ActualComplaintDO();
                        actualComplaintDO.Id = jsonObject.getInt("Id");
                        actualComplaintDO.ComplaintGroupId = jsonObject.getString("ComplaintGroupId");
                        actualComplaintDO.ActualComplaint = jsonObject.getString("ActualComplaint");
                        actualComplaintDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrActualComplaintDOs.add(actualComplaintDO);
                    }
                }

                // Observations link to an actual complaint by ActualComplaintId, read as a string.
                // The Id of an ActualComplaints row is read as an int.
                if (root.has("Observations")) {
                    JSONArray actualObservationsDOsArray = root.getJSONArray("Observations");
                    for (int i = 0; i < actualObservationsDOsArray.length(); i++) {
                        JSONObject jsonObject = actualObservationsDOsArray.getJSONObject(i);
                        ActualObservationDO actualObservationDO = new ActualObservationDO();
                        actualObservationDO.Id = jsonObject.getInt("Id");
                        actualObservationDO.ActualComplaintId = jsonObject.getString("ActualComplaintId");
                        actualObservationDO.Observation = jsonObject.getString("Observation");
                        actualObservationDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrActualObservationsDOs.add(actualObservationDO);
                    }
                }

                // CustomerTypes use the four-key shape and fill arrCustomerTypes.
                if (root.has("CustomerTypes")) {
                    JSONArray typesArray = root.getJSONArray("CustomerTypes");
                    for (int i = 0; i < typesArray.length(); i++) {
                        JSONObject jsonObject = typesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrCustomerTypes.add(districtsDO);
                    }
                }

                // Loyalty rows store MaxValue in DiscountMax and MinValue in DiscountMin.
                // DiscountType and DiscountValue are kept as strings, and no discount is worked
                // out here.
                if (root.has("LoyaltyList")) {
                    JSONArray loyaltyArray = root.getJSONArray("LoyaltyList");
                    for (int i = 0; i < loyaltyArray.length(); i++) {
                        JSONObject jsonObject = loyaltyArray.getJSONObject(i);
                        LoyaltyDo loyaltyDo = new LoyaltyDo();
                        loyaltyDo.Id = jsonObject.getInt("Id");
                        loyaltyDo.Code = jsonObject.getString("Code");
                        loyaltyDo.Name = jsonObject.getString("Name");
                        loyaltyDo.DiscountMax = jsonObject.getString("MaxValue");
                        loyaltyDo.DiscountType = jsonObject.getString("DiscountType");
                        loyaltyDo.DiscountMin = jsonObject.getString("MinValue");
                        loyaltyDo.IsActive = jsonObject.getString("IsActive");
                        loyaltyDo.DiscountValue = jsonObject.getString("DiscountValue");
                        masterDo.arrLoyaltyList.add(loyaltyDo);
                    }
                }

                // DefectTypes go into ItemDO, with Id, Code and Name stored in ItemID, ItemCode
                // and ItemName.
                if (root.has("DefectTypes")) {
                    JSONArray defectTypesArray = root.getJSONArray("DefectTypes");
                    for (int i = 0; i < defectTypesArray.length(); i++) {
                        JSONObject jsonObject = defectTypesArray.getJSONObject(i);
                        ItemDO itemDO = new ItemDO();
                        itemDO.ItemID = jsonObject.getInt("Id");
                        itemDO.ItemCode = jsonObject.getString("Code");
                        itemDO.ItemName = jsonObject.getString("Name");
                        itemDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrDefecttypes.add(itemDO);
                    }
                }

                // SparePurchaseReturnTypes and SpareSaleReturnTypes below share the four-key shape
                // and fill separate lists.
                if (root.has("SparePurchaseReturnTypes")) {
                    JSONArray spareReturnTypesArray = root.getJSONArray("SparePurchaseReturnTypes");
                    for (int i = 0; i < spareReturnTypesArray.length(); i++) {
                        JSONObject jsonObject = spareReturnTypesArray.getJSONObject(i);
                        DistrictsDO purchaseReturnTypesDO = new DistrictsDO();
                        purchaseReturnTypesDO.Id = jsonObject.getInt("Id");
                        purchaseReturnTypesDO.Code = jsonObject.getString("Code");
                        purchaseReturnTypesDO.Name = jsonObject.getString("Name");
                        purchaseReturnTypesDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSparePurchaseReturnTypes.add(purchaseReturnTypesDO);
                    }
                }

                if (root.has("SpareSaleReturnTypes")) {
                    JSONArray spareSalesReturnTypesArray = root.getJSONArray("SpareSaleReturnTypes");
                    for (int i = 0; i < spareSalesReturnTypesArray.length(); i++) {
                        JSONObject jsonObject = spareSalesReturnTypesArray.getJSONObject(i);
                        DistrictsDO salesReturnTypesDO = new DistrictsDO();
                        salesReturnTypesDO.Id = jsonObject.getInt("Id");
                        salesReturnTypesDO.Code = jsonObject.getString("Code");
                        salesReturnTypesDO.Name = jsonObject.getString("Name");
                        salesReturnTypesDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSpareSaleReturnTypes.add(salesReturnTypesDO);
                    }
                }

                // WarrantyTypes and GoodwillReasons use the four-key shape.
                if (root.has("WarrantyTypes")) {
                    JSONArray warrantyTypesArray = root.getJSONArray("WarrantyTypes");
                    for (int i = 0; i < warrantyTypesArray.length(); i++) {
                        JSONObject jsonObject = warrantyTypesArray.getJSONObject(i);
                        DistrictsDO warrantyTypesDO = new DistrictsDO();
                        warrantyTypesDO.Id = jsonObject.getInt("Id");
                        warrantyTypesDO.Code = jsonObject.getString("Code");
                        warrantyTypesDO.Name = jsonObject.getString("Name");
                        warrantyTypesDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrWarrantyTypes.add(warrantyTypesDO);
                    }
                }
                if (root.has("GoodwillReasons")) {
                    JSONArray goodWillTypesArray = root.getJSONArray("GoodwillReasons");
                    for (int i = 0; i < goodWillTypesArray.length(); i++) {
                        JSONObject jsonObject = goodWillTypesArray.getJSONObject(i);
                        DistrictsDO goodwillReasonsDO = new DistrictsDO();
                        goodwillReasonsDO.Id = jsonObject.getInt("Id");
                        goodwillReasonsDO.Code = jsonObject.getString("Code");
                        goodwillReasonsDO.Name = jsonObject.getString("Name");
                        goodwillReasonsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrGoodWillReasons.add(goodwillReasonsDO);
                    }
                }
                // GoodwillMappings keep GoodwillType, GoodwillPercent and ClaimCode as strings,
                // with FailureTypeId as an int. No percentage is applied here.
                if (root.has("GoodwillMappings")) {
                    JSONArray goodWillMappingsArray = root.getJSONArray("GoodwillMappings");
                    for (int i = 0; i < goodWillMappingsArray.length(); i++) {
                        JSONObject jsonObject = goodWillMappingsArray.getJSONObject(i);
                        GoodWillMappingsDO goodWillMappingsDO = new GoodWillMappingsDO();
                        goodWillMappingsDO.Id = jsonObject.getInt("Id");
                        goodWillMappingsDO.FailureTypeId = jsonObject.getInt("FailureTypeId");
                        goodWillMappingsDO.GoodwillType = jsonObject.getString("GoodwillType");
                        goodWillMappingsDO.GoodwillPercent = jsonObject.getString("GoodwillPercent");
                        goodWillMappingsDO.ClaimCode = jsonObject.getString("ClaimCode");
                        goodWillMappingsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrGoodWillMappings.add(goodWillMappingsDO);
                    }
                }

                // Defect codes store the JSON Group value as a string, alongside the usual id,
                // code, name and flag.
                if (root.has("DefectCodes")) {
                    JSONArray defectCodesArray = root.getJSONArray("DefectCodes");
                    for (int i = 0; i < defectCodesArray.length(); i++) {
                        JSONObject jsonObject = defectCodesArray.getJSONObject(i);
                        DefectCodesDO defectCodesDO = new DefectCodesDO();
                        defectCodesDO.Id = jsonObject.getInt("Id");
                        defectCodesDO.Code = jsonObject.getString("Code");
                        defectCodesDO.Name = jsonObject.getString("Name");
                        defectCodesDO.Group = jsonObject.getString("Group");
                        defectCodesDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrDefectCodes.add(defectCodesDO);
                    }
                }

                // IdentificationCodes and PackingTypes below use the four-key shape.
                if (root.has("IdentificationCodes")) {
                    JSONArray identificationCodesArray = root.getJSONArray("IdentificationCodes");
                    for (int i = 0; i < identificationCodesArray.length(); i++) {
                        JSONObject jsonObject = identificationCodesArray.getJSONObject(i);
                        DistrictsDO identificationCodesDO = new DistrictsDO();
                        identificationCodesDO.Id = jsonObject.getInt("Id");
                        identificationCodesDO.Code = jsonObject.getString("Code");
                        identificationCodesDO.Name = jsonObject.getString("Name");
                        identificationCodesDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrIdentificationCodes.add(identificationCodesDO);
                    }
                }

                if (root.has("PackingTypes")) {
                    JSONArray packingTypesArray = root.getJSONArray("PackingTypes");
                    for (int i = 0; i < packingTypesArray.length(); i++) {
                        JSONObject jsonObject = packingTypesArray.getJSONObject(i);
                        DistrictsDO packingTypesDO = new DistrictsDO();
                        packingTypesDO.Id = jsonObject.getInt("Id");
                        packingTypesDO.Code = jsonObject.getString("Code");
                        packingTypesDO.Name = jsonObject.getString("Name");
                        packingTypesDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrPackingTypes.add(packingTypesDO);
                    }
                }

                // From here on, most keys come from JsonTags constants. name() returns each
                // constant's declared name, so the key looked up is spelled exactly like the
                // constant, for example subsidyDealers.
                if (root.has(JsonTags.subsidyDealers.name())) {
                    JSONArray subsidyDealersArray = root.getJSONArray(JsonTags.subsidyDealers.name());
                    for (int i = 0; i < subsidyDealersArray.length(); i++) {
                        JSONObject jsonObject = subsidyDealersArray.getJSONObject(i);
                        DealershipModel dealershipModel = new DealershipModel();
                        // Dealer, employee, context and branch ids are all read as strings and
                        // passed through setters instead of being assigned to fields.
                        dealershipModel.setDealerID(jsonObject.getString(JsonTags.DealerId.name()));
                        dealershipModel.setDealerCode(jsonObject.getString(JsonTags.DealerCode.name()));
                        dealershipModel.setName(jsonObject.getString(JsonTags.DealerName.name()));
                        dealershipModel.setLocation(jsonObject.getString(JsonTags.Location.name()));
                        dealershipModel.setUserID(jsonObject.getString(JsonTags.EmployeeId.name()));
                        dealershipModel.setContextID(jsonObject.getString(JsonTags.ContextID.name()));
                        dealershipModel.setBranchID(jsonObject.getString(JsonTags.BranchId.name()));
                        // isSubsidy is required and read with getBoolean, which accepts a JSON
                        // true or false or the strings true and false. Any other value throws.
                        dealershipModel.setSubsidy(jsonObject.getBoolean(JsonTags.isSubsidy.name()));
                        // When isGramPanchayat is absent, the model keeps whatever gram-panchayat
                        // value DealershipModel starts with, and that value still feeds the dealer
                        // type chosen below.
                        if (jsonObject.has(JsonTags.isGramPanchayat.name()))
                            dealershipModel.setGramPanchayat(jsonObject.getBoolean(JsonTags.isGramPanchayat.name()));
                        // Dealer type comes from the two flags, with gram panchayat taking
                        // priority. Subsidy true and gram panchayat false gives 1. Gram panchayat
                        // true gives 2 whatever the subsidy flag. Both false gives 0. For example,
                        // isSubsidy true with isGramPanchayat true gives 2, not 1.
                        if (dealershipModel.isSubsidy() || dealershipModel.isGramPanchayat()) {
                            if (!dealershipModel.isGramPanchayat())
                                dealershipModel.setDealerTypeID(1);
                            else
                                dealershipModel.setDealerTypeID(2);
                        } else
                            dealershipModel.setDealerTypeID(0);
                        // Type-0 dealers, which have neither flag, are marked selected here. Types
                        // 1 and 2 keep DealershipModel's default selection.
                        if (dealershipModel.getDealerTypeID() == 0)
                            dealershipModel.setSelected(true);
                        masterDo.arrDealerships.add(dealershipModel);
                    }
                }

                // MachineryModels mirror the Models section field for field, with keys taken from
                // JsonTags, and fill a separate arrMachineryModels list.
                if (root.has(JsonTags.MachineryModels.name())) {
                    JSONArray machineryModelsArray = root.getJSONArray(JsonTags.MachineryModels.name());
                    for (int i = 0; i < machineryModelsArray.length(); i++) {
                        JSONObject modelsObject = machineryModelsArray.getJSONObject(i);
                        InstModelDO instModelDO = new InstModelDO();
                        instModelDO.ModelID = modelsObject.getString(JsonTags.Id.name());
                        if (modelsObject.has(JsonTags.MaterialId.name()))
                            instModelDO.MaterialId = modelsObject.getString(JsonTags.MaterialId.name());
                        instModelDO.Code = modelsObject.getString(JsonTags.Code.name());
                        instModelDO.ModelName = modelsObject.getString(JsonTags.Name.name());
                        instModelDO.Image = modelsObject.getString(JsonTags.Image.name());
                        instModelDO.ManfacturerId = modelsObject.getInt(JsonTags.ManfacturerId.name());
                        instModelDO.IsCompetitor = modelsObject.getString(JsonTags.IsCompetitor.name());
                        instModelDO.IsActive = modelsObject.getString(JsonTags.IsActive.name());
                        masterDo.arrMachineryModels.add(instModelDO);
                    }
                }

                // ServiceModels read the same model fields and also set IsFM, so this list can mix
                // machinery and non-machinery models and tell them apart.
                if (root.has(JsonTags.ServiceModels.name())) {
                    JSONArray machineryModelsArray = root.getJSONArray(JsonTags.ServiceModels.name());
                    for (int i = 0; i < machineryModelsArray.length(); i++) {
                        JSONObject modelsObject = machineryModelsArray.getJSONObject(i);
                        InstModelDO instModelDO = new InstModelDO();
                        instModelDO.ModelID = modelsObject.getString(JsonTags.Id.name());
                        if (modelsObject.has(JsonTags.MaterialId.name()))
                            instModelDO.MaterialId = modelsObject.getString(JsonTags.MaterialId.name());
                        instModelDO.Code = modelsObject.getString(JsonTags.Code.name());
                        instModelDO.ModelName = modelsObject.getString(JsonTags.Name.name());
                        instModelDO.Image = modelsObject.getString(JsonTags.Image.name());
                        instModelDO.ManfacturerId = modelsObject.getInt(JsonTags.ManfacturerId.name());
                        instModelDO.IsCompetitor = modelsObject.getString(JsonTags.IsCompetitor.name());
                        instModelDO.IsActive = modelsObject.getString(JsonTags.IsActive.name());
                        // IsMachinery is required. Y or y gives IsFM 1, and any other value,
                        // including N or an empty string, gives 0.
                        instModelDO.IsFM = modelsObject.getString(JsonTags.IsMachinery.name()).equalsIgnoreCase("Y") ? 1 : 0;
                        masterDo.arrServiceModels.add(instModelDO);
                    }
                }

                // The machinery sections below repeat the shapes of their plain counterparts but
                // fill separate arrays on masterDo, so the two sets never share rows.
                if (root.has(JsonTags.MachineryJobTypes.name())) {

                    JSONArray machineryJobTypesArray = root.getJSONArray(JsonTags.MachineryJobTypes.name());

                    for (int i = 0; i < machineryJobTypesArray.length(); i++) {
                        JSONObject jsonObject = machineryJobTypesArray.getJSONObject(i);
                        DistrictsDO jobtypes = new DistrictsDO();
                        jobtypes.Id = jsonObject.getInt("Id");
                        jobtypes.Code = jsonObject.getString("Code");
                        jobtypes.Name = jsonObject.getString("Name");
                        jobtypes.Description = jsonObject.getString("Description");
                        jobtypes.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrMachineryJobTypes.add(jobtypes);
                    }
                }

                // Machinery job descriptions are read like JobDescriptions: ComplaintGroupId is an
                // int, and Minutes and ScheduleAmount stay strings.
                if (root.has(JsonTags.MachineryJobDescriptions.name())) {
                    JSONArray machineryJobDescriptionsArray = root.getJSONArray(JsonTags.MachineryJobDescriptions.name());
                    for (int i = 0; i < machineryJobDescriptionsArray.length(); i++) {
                        JSONObject jsonObject = machineryJobDescriptionsArray.getJSONObject(i);
                        DistrictsDO jobDescriptions = new DistrictsDO();
                        jobDescriptions.Id = jsonObject.getInt("Id");
                        jobDescriptions.ComplaintGroupId = jsonObject.getInt("ComplaintGroupId");
                        jobDescriptions.Code = jsonObject.getString("Code");
                        // As in the plain section, the Description value is stored in Name.
                        jobDescriptions.Name = jsonObject.getString("Description");
                        jobDescriptions.Minutes = jsonObject.getString("Minutes");
                        jobDescriptions.ScheduleAmount = jsonObject.getString("ScheduleAmount");
                        jobDescriptions.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrJobDescriptionsMachinery.add(jobDescriptions);
                    }
                }

                // Machinery service types keep IsActive optional, as the plain ServiceTypes do.
                if (root.has(JsonTags.MachineryServiceTypes.name())) {
                    JSONArray machineryServiceTypesArray = root.getJSONArray(JsonTags.MachineryServiceTypes.name());

                    for (int i = 0; i < machineryServiceTypesArray.length(); i++) {
                        JSONObject jsonObject = machineryServiceTypesArray.getJSONObject(i);
                        DistrictsDO jobtypes = new DistrictsDO();
                        jobtypes.Id = jsonObject.getInt("Id");
                        jobtypes.JobTypeId = jsonObject.getInt("JobTypeId");
                        jobtypes.Code = jsonObject.getString("Code");
                        jobtypes.Name = jsonObject.getString("Name");
                        if (jsonObject.has("IsActive")) {
                            jobtypes.IsActive = jsonObject.getString("IsActive");
                        }
                        masterDo.arrMachineryServiceTypes.add(jobtypes);
                    }
                }

                // Machinery sub-types keep the same FromHours to ToHours window as the plain
                // ServiceSubTypes, stored without a range check.
                if (root.has(JsonTags.MachineryServiceSubTypes.name())) {
                    JSONArray machineryServiceSubTypesArray = root.getJSONArray(JsonTags.MachineryServiceSubTypes.name());
                    for (int i = 0; i < machineryServiceSubTypesArray.length(); i++) {
                        JSONObject jsonObject = machineryServiceSubTypesArray.getJSONObject(i);
                        ServiceSubTypesDo subTypes = new ServiceSubTypesDo();
                        subTypes.Id = jsonObject.getInt("Id");
                        subTypes.ServiceTypeId = jsonObject.getInt("ServiceTypeId");
                        subTypes.ModelId = jsonObject.getInt("ModelId");
                        subTypes.Code = jsonObject.getString("Code");
                        subTypes.Description = jsonObject.getString("Description");
                        subTypes.FromHours = jsonObject.getInt("FromHours");
                        subTypes.ToHours = jsonObject.getInt("ToHours");
                        if (jsonObject.has("IsActive")) {
                            subTypes.IsActive = jsonObject.getString("IsActive");
                        }
                        masterDo.arrMachineryServiceSubTypes.add(subTypes);
                    }
                }

                if (root.has(JsonTags.OperationAtTimeFailureMachinery.name())) {
                    // The local arrays from the required sections are reused here. Their rows were
                    // already copied into masterDo, so reassigning them loses nothing.
                    operationTimeFailureArray = root.getJSONArray(JsonTags.OperationAtTimeFailureMachinery.name());
                    for (int i = 0; i < operationTimeFailureArray.length(); i++) {
                        JSONObject jsonObject = operationTimeFailureArray.getJSONObject(i);
                        DistrictsDO operationTimeFailure = new DistrictsDO();
                        operationTimeFailure.Id = jsonObject.getInt("Id");
                        operationTimeFailure.Code = jsonObject.getString("Code");
                        operationTimeFailure.Name = jsonObject.getString("Name");
                        if (jsonObject.has("IsActive"))
                            operationTimeFailure.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrOperationAtTimeFailureMachinery.add(operationTimeFailure);
                    }
                }

                // The machinery complaint groups and complaints are read like the plain ones, with
                // the group id as an int, and fill their own lists.
                if (root.has(JsonTags.ComplaintGroupsMachinery.name())) {
                    complaintGroupsArray = root.getJSONArray(JsonTags.ComplaintGroupsMachinery.name());
                    for (int i = 0; i < complaintGroupsArray.length(); i++) {
                        JSONObject jsonObject = complaintGroupsArray.getJSONObject(i);
                        DistrictsDO groupsDO = new DistrictsDO();
                        groupsDO.Id = jsonObject.getInt("Id");
                        groupsDO.Name = jsonObject.getString("Name");
                        if (jsonObject.has("IsActive"))
                            groupsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrComplaintGroupsMachinery.add(groupsDO);
                    }
                }

                if (root.has(JsonTags.ComplaintsMachinery.name())) {
                    complaintsArray = root.getJSONArray(JsonTags.ComplaintsMachinery.name());
                    for (int i = 0; i < complaintsArray.length(); i++) {
                        JSONObject jsonObject = complaintsArray.getJSONObject(i);
                        ComplaintDo complaintDo = new ComplaintDo();
                        complaintDo.Id = jsonObject.getInt("Id");
                        complaintDo.ComplaintGroupId = jsonObject.getInt("ComplaintGroupId");
                        complaintDo.Name = jsonObject.getString("Name");
                        if (jsonObject.has("IsActive"))
                            complaintDo.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrComplaintsMachinery.add(complaintDo);
                    }
                }

                // The machinery OE groups and makes reuse OeEditDO, and a make's GroupId is again
                // read as an int.
                if (root.has(JsonTags.OEGroupsMachinery.name())) {
                    oeGroupsArray = root.getJSONArray(JsonTags.OEGroupsMachinery.name());
                    for (int i = 0; i < oeGroupsArray.length(); i++) {
                        JSONObject jsonObject = oeGroupsArray.getJSONObject(i);
                        OeEditDO oeEditDO = new OeEditDO();
                        oeEditDO.Id = jsonObject.getInt("Id");
                        oeEditDO.Name = jsonObject.getString("Name");
                        oeEditDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrOEGroupsMachinery.add(oeEditDO);
                    }
                }

                if (root.has(JsonTags.OEMakesMachinery.name())) {
                    oeMakesArray = root.getJSONArray(JsonTags.OEMakesMachinery.name());
                    for (int i = 0; i < oeMakesArray.length(); i++) {
                        JSONObject jsonObject = oeMakesArray.getJSONObject(i);
                        OeEditDO oeMakesDO = new OeEditDO();
                        oeMakesDO.Id = jsonObject.getInt("Id");
                        oeMakesDO.Name = jsonObject.getString("Name");
                        oeMakesDO.GroupId = jsonObject.getInt("GroupId");
                        oeMakesDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrOEMakesMachinery.add(oeMakesDO);
                    }
                }

                // Machinery actual complaints keep ComplaintGroupId as a string, like the plain
                // ActualComplaints.
                if (root.has(JsonTags.ActualComplaintMachinery.name())) {
                    JSONArray actualComplaintDOsArray = root.getJSONArray(JsonTags.ActualComplaintMachinery.name());
                    for (int i = 0; i < actualComplaintDOsArray.length(); i++) {
                        JSONObject jsonObject = actualComplaintDOsArray.getJSONObject(i);
                        ActualComplaintDO actualComplaintDO = new ActualComplaintDO();
                        actualComplaintDO.Id = jsonObject.getInt("Id");
                        actualComplaintDO.ComplaintGroupId = jsonObject.getString("ComplaintGroupId");
                        actualComplaintDO.ActualComplaint = jsonObject.getString("ActualComplaint");
                        actualComplaintDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrActualComplaintMachinery.add(actualComplaintDO);
                    }
                }

                // Machinery observations link to an actual complaint by a string id, as in the
                // plain Observations.
                if (root.has(JsonTags.ObservationsMachinery.name())) {
                    JSONArray actualObservationsDOsArray = root.getJSONArray(JsonTags.ObservationsMachinery.name());
                    for (int i = 0; i < actualObservationsDOsArray.length(); i++) {
                        JSONObject jsonObject = actualObservationsDOsArray.getJSONObject(i);
                        ActualObservationDO actualObservationDO = new ActualObservationDO();
                        actualObservationDO.Id = jsonObject.getInt("Id");
                        actualObservationDO.ActualComplaintId = jsonObject.getString("ActualComplaintId");
                        actualObservationDO.Observation = jsonObject.getString("Observation");
                        actualObservationDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrObservationsMachinery.add(actualObservationDO);
                    }
                }

                // Machinery checklist rows carry Sequence and, like the plain list, are stored
                // unsorted.
                if (root.has(JsonTags.GeneralChecklistMachinery.name())) {
                    JSONArray generalCheckListArray = root.getJSONArray(JsonTags.GeneralChecklistMachinery.name());
                    for (int i = 0; i < generalCheckListArray.length(); i++) {
                        JSONObject jsonObject = generalCheckListArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Sequence = jsonObject.getInt("Sequence");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrGeneralChecklistMachinery.add(districtsDO);
                    }
                }

                // Machinery sublets need the same twelve keys as the plain Sublet section, with
                // Phone going into MobileNumber.
                if (root.has(JsonTags.SubletMachinery.name())) {
                    JSONArray subletMachineryArray = root.getJSONArray(JsonTags.SubletMachinery.name());
                    for (int i = 0; i < subletMachineryArray.length(); i++) {
                        JSONObject jsonObject = subletMachineryArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.IS_OE = jsonObject.getString("IS_OE");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.Type = jsonObject.getString("Type");
                        districtsDO.Address1 = jsonObject.getString("Address1");
                        districtsDO.Address2 = jsonObject.getString("Address2");
                        districtsDO.Address3 = jsonObject.getString("Address3");
                        districtsDO.VillageId = jsonObject.getInt("VillageId");
                        districtsDO.Pincode = jsonObject.getString("Pincode");
                        districtsDO.MobileNumber = jsonObject.getString("Phone");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSubletMachinery.add(districtsDO);
                    }
                }

                // Machinery labour keeps Hours and IsLocal as strings.
                if (root.has(JsonTags.LabourMachinery.name())) {
                    JSONArray oeLabourArray = root.getJSONArray(JsonTags.LabourMachinery.name());
                    for (int i = 0; i < oeLabourArray.length(); i++) {
                        JSONObject jsonObject = oeLabourArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.Hours = jsonObject.getString("Hours");
                        districtsDO.IsLocal = jsonObject.getString("IsLocal");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrLabourMachinery.add(districtsDO);
                    }
                }

                // Machinery service classifications carry the same required IsOutside flag as the
                // plain ones.
                if (root.has(JsonTags.ServiceClassificationsMachinery.name())) {
                    JSONArray serviceClassificationsArray = root.getJSONArray(JsonTags.ServiceClassificationsMachinery.name());
                    for (int i = 0; i < serviceClassificationsArray.length(); i++) {
                        JSONObject jsonObject = serviceClassificationsArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        districtsDO.IsOutside = jsonObject.getString("IsOutside");
                        masterDo.arrServiceClassificationsMachinery.add(districtsDO);
                    }
                }

                // ComplaintTypes and ComplaintTypesFM fill only ItemID, ItemName and IsActive on
                // ItemDO. No Code key is read.
                if (root.has(JsonTags.ComplaintTypes.name())) {
                    JSONArray serviceClassificationsArray = root.getJSONArray(JsonTags.ComplaintTypes.name());
                    for (int i = 0; i < serviceClassificationsArray.length(); i++) {
                        JSONObject jsonObject = serviceClassificationsArray.getJSONObject(i);
                        ItemDO itemDO = new ItemDO();
                        itemDO.ItemID = jsonObject.getInt("Id");
                        itemDO.ItemName = jsonObject.getString("Name");
                        itemDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrComplaintTypes.add(itemDO);
                    }
                }

                if (root.has(JsonTags.ComplaintTypesFM.name())) {
                    JSONArray serviceClassificationsArray = root.getJSONArray(JsonTags.ComplaintTypesFM.name());
                    for (int i = 0; i < serviceClassificationsArray.length(); i++) {
                        JSONObject jsonObject = serviceClassificationsArray.getJSONObject(i);
                        ItemDO itemDO = new ItemDO();
                        itemDO.ItemID = jsonObject.getInt("Id");
                        itemDO.ItemName = jsonObject.getString("Name");
                        itemDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrComplaintTypesMachinery.add(itemDO);
                    }
                }

                // The FM spare order types, suppliers and transport options below use the four-key
                // shape and fill lists ending in Machinery.
                if (root.has(JsonTags.SpareOrderTypesFM.name())) {
                    JSONArray spareOrderTypesArray = root.getJSONArray(JsonTags.SpareOrderTypesFM.name());
                    for (int i = 0; i < spareOrderTypesArray.length(); i++) {
                        JSONObject jsonObject = spareOrderTypesArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSpareOrderTypesMachinery.add(districtsDO);
                    }

                }

                if (root.has(JsonTags.SpareSuppliersFM.name())) {

                    JSONArray spareSuppliersArray = root.getJSONArray(JsonTags.SpareSuppliersFM.name());

                    for (int i = 0; i < spareSuppliersArray.length(); i++) {
                        JSONObject jsonObject = spareSuppliersArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSpareSuppliersMachinery.add(districtsDO);
                    }
                }

                if (root.has(JsonTags.SpareTransportOptionsFM.name())) {

                    JSONArray spareTransportOptionsArray = root.getJSONArray(JsonTags.SpareTransportOptionsFM.name());

                    for (int i = 0; i < spareTransportOptionsArray.length(); i++) {
                        JSONObject jsonObject = spareTransportOptionsArray.getJSONObject(i);
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = jsonObject.getInt("Id");
                        districtsDO.Code = jsonObject.getString("Code");
                        districtsDO.Name = jsonObject.getString("Name");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrSpareTransportOptionsMachinery.add(districtsDO);
                    }
                }

//                oem
                if (root.has(JsonTags.OemSupplier.name())) {

                    // OEM supplier rows use SupplierId and SupplierName as their id and name keys,
                    // stored in ItemID and ItemName.
                    JSONArray oemSupplierArray = root.getJSONArray(JsonTags.OemSupplier.name());
                    for (int i = 0; i < oemSupplierArray.length(); i++) {
                        JSONObject jsonObject = oemSupplierArray.getJSONObject(i);
                        OEMItemDO districtsDO = new OEMItemDO();
                        districtsDO.ItemID = jsonObject.getInt("SupplierId");
                        districtsDO.ItemName = jsonObject.getString("SupplierName");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrOemSupplier.add(districtsDO);
                    }
                }

                // OEM complaint parts use ComplaintPartId and ComplaintPartName as their id and
                // name.
                if (root.has(JsonTags.OemComplaintPart.name())) {

                    JSONArray oemComplaintPartArray = root.getJSONArray(JsonTags.OemComplaintPart.name());

                    for (int i = 0; i < oemComplaintPartArray.length(); i++) {
                        JSONObject jsonObject = oemComplaintPartArray.getJSONObject(i);
                        OEMItemDO districtsDO = new OEMItemDO();
                        districtsDO.ItemID = jsonObject.getInt("ComplaintPartId");
                        districtsDO.ItemName = jsonObject.getString("ComplaintPartName");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrOemComplaintPart.add(districtsDO);
                    }
                }

                // Mapping rows hold three ints: their own id, a complaint part id and a supplier
                // id, stored in ItemID, ComplaintID and SupplierId. No IsActive is read.
                if (root.has(JsonTags.OemSupplierPartsMapping.name())) {

                    JSONArray oemComplaintPartArray = root.getJSONArray(JsonTags.OemSupplierPartsMapping.name());

                    for (int i = 0; i < oemComplaintPartArray.length(); i++) {
                        JSONObject jsonObject = oemComplaintPartArray.getJSONObject(i);
                        OEMItemDO districtsDO = new OEMItemDO();
                        districtsDO.ItemID = jsonObject.getInt("SupplierPartsMappingId");
                        districtsDO.ComplaintID = jsonObject.getInt("ComplaintPartId");
                        districtsDO.SupplierId = jsonObject.getInt("SupplierId");
                        masterDo.arrOemSupplierPartsMapping.add(districtsDO);
                    }
                }

                // Customer complaints store CustomerComplaintGroupId in the PartId field.
                if (root.has(JsonTags.OemCustomerComplaint.name())) {

                    JSONArray oemCustomerComplaintArray = root.getJSONArray(JsonTags.OemCustomerComplaint.name());

                    for (int i = 0; i < oemCustomerComplaintArray.length(); i++) {
                        JSONObject jsonObject = oemCustomerComplaintArray.getJSONObject(i);
                        OEMItemDO districtsDO = new OEMItemDO();
                        districtsDO.ItemID = jsonObject.getInt("CustomerComplaintId");
                        districtsDO.ItemName = jsonObject.getString("CustomerComplaintName");
                        districtsDO.PartId = jsonObject.getInt("CustomerComplaintGroupId");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrOemCustomerComplaint.add(districtsDO);
                    }
                }

                // Dealer observations link to a customer complaint through ComplaintID and keep
                // ObservationCode in ItemCode.
                if (root.has(JsonTags.OemDealerObservation.name())) {

                    JSONArray oemDealerObservationArray = root.getJSONArray(JsonTags.OemDealerObservation.name());

                    for (int i = 0; i < oemDealerObservationArray.length(); i++) {
                        JSONObject jsonObject = oemDealerObservationArray.getJSONObject(i);
                        OEMItemDO districtsDO = new OEMItemDO();
                        districtsDO.ItemID = jsonObject.getInt("DealerObservationId");
                        districtsDO.ComplaintID = jsonObject.getInt("CustomerComplaintId");
                        districtsDO.ItemName = jsonObject.getString("DealerObservationName");
                        districtsDO.ItemCode = jsonObject.getString("ObservationCode");
                        districtsDO.IsActive = jsonObject.getString("IsActive");
                        masterDo.arrOemDealerObservation.add(districtsDO);
                    }
                }

                // Tyre and tube specs store Type in ItemType and Specification in
                // ItemSpecification, with no IsActive key.
                if (root.has(JsonTags.OEMTyreTubeSpecs.name())) {
                    JSONArray OEMTyreTubeSpecsArray = root.getJSONArray(JsonTags.OEMTyreTubeSpecs.name());
                    for (int i = 0; i < OEMTyreTubeSpecsArray.length(); i++) {
                        JSONObject jsonObject = OEMTyreTubeSpecsArray.getJSONObject(i);
                        OEMItemDO districtsDO = new OEMItemDO();
                        districtsDO.ItemID = jsonObject.getInt("Id");
                        districtsDO.ItemType = jsonObject.getString("Type");
                        districtsDO.ItemSpecification = jsonObject.getString("Specification");
                        masterDo.arrOemTyreTubeSpecs.add(districtsDO);
                    }
                }
            } else if (object.getString("Type").startsWith("$100")) {
                // For $100 and $300 replies, masterDo stays null and strResponse becomes the text
                // after the first hyphen, so $100-xyz gives xyz. With no hyphen, indexOf returns
                // -1, substring(0) runs, and the whole Type, prefix included, is kept.
                strResponse = object.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (object.getString("Type").startsWith("$300")) {
                // This branch extracts the message exactly as the $100 branch does. Once
                // strResponse is overwritten, the two outcomes can't be told apart through the
                // getters.
                strResponse = object.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // A JSONException stops the parse at the failing key and is not rethrown. A reply
            // read only in part is not handed on as the whole masters. Callers learn the outcome
            // only through getStatus, getData and getError.
            masterDo = null;
            // The printed stack trace is the only record of which key failed. Nothing else keeps
            // that detail.
            e.printStackTrace();
        }
    }

    /**
     * Returns the MasterDo on success and otherwise whatever string is left in strResponse. The
     * same method can therefore yield a MasterDo or a String, so callers check getStatus or the
     * runtime type before casting.
     */
    @Override
    public Object getData() {
        if (masterDo != null)
            return masterDo;
        return strResponse;
    }

    /**
     * Status depends only on masterDo. A $100 or $300 reply and a broken reply both report 0 and
     * can be told apart only through the text getError returns.
     */
    @Override
    public int getStatus() {
        // 1 means a MasterDo was read in full. 0 covers every other outcome, a mid-parse
        // JSONException included.
        if (masterDo != null)
            return 1;
        else
            return 0;
    }

    /**
     * Returns strResponse whenever it is non-null and non-empty, without looking at masterDo, so
     * after a successful parse it returns the Text payload too. A null or empty string gives
     * Boolean false rather than a string, since equalsIgnoreCase with an empty string matches only
     * an empty string.
     */
    @Override
    public Object getError() {
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        else
            return false;
    }
}
