/*
 * Turns a server response stream into a list of TractorDo entries, each holding the jobs and
 * sublet jobs of one invoice entry, or else keeps a message string. All parsing runs once in the
 * constructor. The body's "Type" prefix picks the branch, and on "$200" the "Text" field is parsed
 * as a second JSON array. Each job's codes and names are filled in from local lookups through
 * ServiceManagerDA and SalesManagerDA. Within each entry "Jobs" is read before "Sublets", because
 * the sublet bill details are copied onto jobs already collected. getData, getStatus and getError
 * then read the two fields that parsing left behind.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewJobAtInvoiceParser extends BaseHandler{
       /**
        * Set only in the "$200" branch, with one TractorDo per element of the "Text" array; an
        * empty array leaves it empty, which the getters treat like no result.
        */
       private ArrayList<TractorDo> arrInvoicesDos;
       /**
        * Starts as the raw body. It becomes the "Text" payload on "$200", the part of "Type" after
        * the first hyphen on "$100" or "$300", or the exception message in some failures.
        */
       private String strResponse;
       private Utilities utilities;

       /**
        * The flag selects which operation-code lookup resolves each job's code and name.
        */
       public AddNewJobAtInvoiceParser(InputStream inputStream,boolean isMechinaryCustomer) {
              setInputStream(inputStream,isMechinaryCustomer);
       }

       private void setInputStream(InputStream responseStream,boolean isMechinaryCustomer)
       {
              strResponse = getStringFromInputStream(responseStream);
              LogUtils.errorLog("Response Ad Behaviour",strResponse);
              try {
                     JSONObject resObject = new JSONObject(strResponse);

                     // A "Type" with any other prefix leaves strResponse as the raw body; a
                     // missing "Type" throws JSONException, which the catch below handles.
                     if (resObject.getString("Type").startsWith("$200")) {
                            strResponse = resObject.getString("Text");
                            arrInvoicesDos = new ArrayList<>();
                            // "Text" holds a JSON array encoded as a string, so it is parsed a
                            // second time here.
                            JSONArray resArray = new JSONArray(strResponse);
                            for (int position = 0; position < resArray.length(); position++) {
                                   JSONObject jsonobject = resArray.getJSONObject(position);
                                   TractorDo tractorDo = new TractorDo();
                                   // An entry without "Jobs" still yields a TractorDo, just with
                                   // empty job lists.
                                   if (jsonobject.has("Jobs")) {
                                          JSONArray jsonArrayJobs = jsonobject.getJSONArray("Jobs");
                                          for (int intJobs = 0; intJobs < jsonArrayJobs.length(); intJobs++) {
                                                 JSONObject objJobs = jsonArrayJobs.getJSONObject(intJobs);
                                                 JobsDo jobsDo = new JobsDo();
                                                 jobsDo.JobId = objJobs.getInt("JobId");
                                                 jobsDo.OperationCodeId = objJobs.getInt("OperationCodeId");
                                                 ItemDO itemDO = null;
                                                 // Both lookups take the OperationCodeId from the
                                                 // response; the code and name come from local data,
                                                 // not from the response.
                                                 if(!isMechinaryCustomer){
                                                     itemDO = new ServiceManagerDA().getSingleOperationCode(objJobs.getInt("OperationCodeId"));
                                                 }else {
                                                     itemDO = new ServiceManagerDA().getSingleOperationCodeMachinery(objJobs.getInt("OperationCodeId"));
                                                 }
                                                 jobsDo.OperationCode =itemDO.ItemCode;
                                                 jobsDo.OperationCodeName = itemDO.ItemName;

                                                 jobsDo.JobDescriptionId = objJobs.getInt("JobDescriptionId");
                                                 // When this lookup returns null, JobDescription
                                                 // keeps the JobsDo default.
                                                 ItemDO jobDescription = new ServiceManagerDA().getSingleJobDescriptions(jobsDo.JobDescriptionId);
                                                 if (jobDescription != null) {
                                                        jobsDo.JobDescription = jobDescription.ItemName;
                                                 }

                                                 jobsDo.IsSublet = objJobs.getString("Sublet");
                                                 jobsDo.SubletId = objJobs.getInt("SubletId");
                                                 SalesManagerDA salesManagerDa=new SalesManagerDA();
                                                 // The sublet's display name is looked up by SubletId
                                                 // in the "tbl_sublets" table.
                                                 jobsDo.SubletName=salesManagerDa.getName(objJobs.getInt("SubletId"),"tbl_sublets");
                                                 jobsDo.IsOERelated = objJobs.getString("OERelated");
                                                 jobsDo.IsOEItemTypeId = objJobs.getInt("OEItemTypeId");
                                                 jobsDo.MakeId = objJobs.getInt("OEMakeId");
                                                 jobsDo.Description = objJobs.getString("OEDescription");
                                                 jobsDo.SerialNumber = objJobs.getString("OESerialNo");
                                                 jobsDo.BillTypeId = objJobs.getInt("BillToId");
                                                 jobsDo.Rate = objJobs.getString("JobRate");
                                                 jobsDo.Units = objJobs.getString("Units");
                                                 jobsDo.DiscountMode = objJobs.getString("IsFixed");
                                                 jobsDo.DisAmount = objJobs.getDouble("DiscValue");
                                                 jobsDo.Discount =objJobs.getString("DiscAmount");
                                                 jobsDo.TaxDescId = objJobs.getInt("TaxId");
                                                 jobsDo.TaxAmount = objJobs.getDouble("TaxAmount");
                                                 jobsDo.NetAmount = objJobs.getDouble("TotalAmount");
                                                 jobsDo.TaxPercent =objJobs.getString("TaxPercent");
                                                 jobsDo.IsFixedRate = objJobs.getString("IsFixedRate");
                                                 jobsDo.DefaultRate = objJobs.getDouble("DefaultRate");
                                                 jobsDo.SACCode = objJobs.getString("SACCode");
                                                 jobsDo.Hours=objJobs.getInt("Hours");
                                                 jobsDo.DefaultBillTo = objJobs.getInt("DefaultBillTo");
                                                 // Every job read from the response is marked
                                                 // deletable.
                                                 jobsDo.isDeletable = true;
                                                 // "Y" in any letter case sends the job to the sublet
                                                 // list and any other value to the regular job list.
                                                 // The same object is also added to arrAllJobs, so a
                                                 // change made through one list shows in the other.
                                                 if (objJobs.getString("Sublet").equalsIgnoreCase("Y")) {
                                                        tractorDo.arrSubletsDos.add(jobsDo);
                                                 } else {
                                                        tractorDo.arrJobDos.add(jobsDo);
                                                 }
                                                 tractorDo.arrAllJobs.add(jobsDo);
                                          }
                                   }
                                   if (jsonobject.has("Sublets")) {
                                          JSONArray jsonArraySublets = jsonobject.getJSONArray("Sublets");
                                          for (int intSublet = 0; intSublet < jsonArraySublets.length(); intSublet++) {
                                                 JSONObject objSublets = jsonArraySublets.getJSONObject(intSublet);
                                                 JobsDo jobsDo = new JobsDo();
                                                 // This JobsDo only carries the ids used for matching
                                                 // and is not added to any list; the bill fields land
                                                 // on the sublet jobs collected above.
                                                 jobsDo.JobcardSubletDtlId = objSublets.getInt("JobcardSubletDtlId");
                                                 jobsDo.JobId = objSublets.getInt("JobId");
                                                 // Linear scan: every sublet job with the same JobId
                                                 // gets these values. For example, a Sublets entry
                                                 // with JobId 7 updates a job 7 whose "Sublet" was
                                                 // "Y", but a job 7 with "Sublet" "N" sits in
                                                 // arrJobDos and is left unchanged. An entry with no
                                                 // match changes nothing.
                                                 for (int size = 0; size < tractorDo.arrSubletsDos.size(); size++) {
                                                        if (tractorDo.arrSubletsDos.get(size).JobId == jobsDo.JobId) {
                                                               tractorDo.arrSubletsDos.get(size).BillNumber = objSublets.getString("BillNo");
                                                               tractorDo.arrSubletsDos.get(size).BillDate = objSublets.getString("BillDate");
                                                               tractorDo.arrSubletsDos.get(size).BillAmount = objSublets.getString("BillAmount");
                                                               tractorDo.arrSubletsDos.get(size).Charge = objSublets.getString("Charge");
                                                               tractorDo.arrSubletsDos.get(size).TotalValue = objSublets.getString("TotalValue");
                                                               // Replaces the BillTypeId that was set from the
                                                               // job's own "BillToId".
                                                               tractorDo.arrSubletsDos.get(size).BillTypeId =objSublets.getInt("BillToId");
                                                        }
                                                 }
                                          }
                                   }
                                   // Added even when it holds no jobs, so the list size equals the
                                   // "Text" array length.
                                   arrInvoicesDos.add(tractorDo);
                            }
                     }
                     else if (resObject.getString("Type").startsWith("$100")) {
                            strResponse = resObject.getString("Type");
                            // Keeps the text after the first hyphen, so "$100-No data" gives "No
                            // data". With no hyphen, indexOf returns -1, the start index becomes 0
                            // and the whole Type is kept.
                            strResponse=strResponse.substring(strResponse.indexOf("-")+1);
                     } else if (resObject.getString("Type").startsWith("$300")) {
                            strResponse = resObject.getString("Type");
                            strResponse=strResponse.substring(strResponse.indexOf("-")+1);
                     }
              } catch (JSONException e) {
                     e.printStackTrace();
                     // The list is cleared and the message stored only if the list had already
                     // been created, that is, when the failure came after "$200" was matched.
                     // Earlier failures leave strResponse at its last value, for example the raw
                     // body.
                     if (arrInvoicesDos != null) {
                            arrInvoicesDos = null;
                            strResponse = e.getMessage();
                     }
              }
       }

       @Override
       public Object getData() {
              // A non-empty list wins; otherwise the caller gets the message string.
              if (arrInvoicesDos != null && arrInvoicesDos.size() > 0) {
                     return arrInvoicesDos;
              } else {
                     return strResponse;
              }
       }

       @Override
       public int getStatus() {
              // Returns 1 only when at least one TractorDo was parsed, so an empty "$200" array
              // reports 0.
              if (arrInvoicesDos != null && arrInvoicesDos.size() > 0) {
                     return 1;
              } else {
                     return 0;
              }
       }

       @Override
       public Object getError() {
              // Returns the string when it is not blank, otherwise Boolean false, so callers get
              // either a String or a Boolean. After a successful parse strResponse still holds the
              // "Text" payload, so this returns text then as well.
              if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
                     return strResponse;
              } else {
                     return false;
              }
       }

       /**
        * Reads the value as a string and cuts it at the decimal point before parseInt. For
        * example, "12.75" gives 12, and a missing key or a "null" value gives 0.
        */
       private int getIntFromJsonObject(JSONObject object, String valueKey) {
              int intValue = 0;
              try {
                     if (object.has(valueKey)) {
                            intValue = Integer.parseInt(validateIntValue(object.getString(valueKey)));
                     }
              } catch (JSONException e) {
                     e.printStackTrace();
              }
              return intValue;
       }

       /**
        * Blank or "null" input maps to "0". Otherwise everything before the first "." is kept, so
        * "3.9" becomes "3", and a value without a dot is returned unchanged.
        */
       private String validateIntValue(String string) {

              if (isEmptyString(string)) {
                     return "0";
              } else if (string.contains(".")) {
                     return string.substring(0, string.indexOf("."));
              } else if (isEmptyString(string)) {
                     return "0";
              } else {
                     return string;
              }
       }

       /**
        * Returns "" for a missing key, as well as for the blank values that stringValueToSave
        * clears.
        */
       private String getStringFromJsonObject(JSONObject jsonObject, String key) {
              String value = "";
              try {
                     if (jsonObject.has(key)) {
                            value = stringValueToSave(jsonObject.getString(key));
                     }
              } catch (JSONException e) {
                     e.printStackTrace();
              }
              return value;
       }

       /**
        * A blank or "null" value becomes "", and a lone "." becomes "0.0". Anything else is
        * returned as given, including any surrounding spaces.
        */
       private String stringValueToSave(String string) {
              String value = string;
              if (isEmptyString(string)) {
                     value = "";
              } else if (string.equalsIgnoreCase(".")) {
                     value = "0.0";
              }
              return value;
       }

       private boolean isEmptyString(String string) {
              // Trims before testing, so " null " and "   " count as empty; the comparison is
              // case-sensitive, so "NULL" does not.
              return string == null || string.trim().equals("null") || string.trim().length() <= 0;
       }
}
