/*
 * Turns a login-validation response into a ValidateDO holding the user's token, role, dealer,
 * company and role list. When present, it also holds a nested list of dealers with their
 * employees. The constructor parses everything at once, and getData, getStatus and getError then
 * report on validateDO and strResponse. A "$200" Type carries the profile as a JSON string in
 * "Text", which is parsed a second time; "$100" and "$300" Types keep only the message after the
 * first dash. Any JSONException, even one deep in the nested loops, discards the whole profile.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.RcnmDealersDO;
import com.velmera.swaraj.cdms.objects.ValidateDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateParser extends BaseHandler
{

    /**
     * Non-null means the profile parsed without error; getStatus and getData test only this.
     */
    private ValidateDO validateDO;
    /**
     * Starts as the raw body, becomes the inner "Text" JSON on success, or the cut message on
     * "$100" and "$300"; getError returns it.
     */
    private String strResponse;

    public ValidateParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream is)
    {
        strResponse = getStringFromInputStream(is);
        // The raw response carries the session token, so it is not logged
        LogUtils.errorLog("Response Ad Behaviour", "Validate response received");
        try
        {
            JSONObject jsonObject = new JSONObject(strResponse);
            if(jsonObject.getString("Type").startsWith("$200"))
            {
                strResponse = jsonObject.getString("Text");
                JSONObject jsonObject1 = new JSONObject(strResponse);
                // Created before the required fields are read. A JSONException partway through
                // sets it back to null, so getStatus returns 0.
                validateDO = new ValidateDO();
                validateDO.Token = jsonObject1.getString("Token");
                validateDO.Image = jsonObject1.getString("Image");
                validateDO.UserId = jsonObject1.getInt("UserId");
                validateDO.ContextId = jsonObject1.getInt("ContextId");
                validateDO.UserName = jsonObject1.getString("UserName");
                validateDO.Email = jsonObject1.getString("Email");
                validateDO.RoleId = jsonObject1.getInt("RoleId");
                // RoleCode, BranchId and BranchName are optional; when a key is absent its field
                // is left unset here.
                if (jsonObject1.has("RoleCode"))
                {
                    validateDO.RoleCode = jsonObject1.getString("RoleCode");
                }
                validateDO.RoleName = jsonObject1.getString("RoleName");
                if (jsonObject1.has("BranchId"))
                {
                    validateDO.BranchId = jsonObject1.getInt("BranchId");
                }
                if (jsonObject1.has("BranchName"))
                {
                    validateDO.BranchName = jsonObject1.getString("BranchName");
                }
                // The Dealer object and its nested Company are required; a missing key in either
                // throws and clears validateDO.
                JSONObject jsonObject2 = jsonObject1.getJSONObject("Dealer");
                validateDO.DealerId = jsonObject2.getInt("DealerId");
                validateDO.DealerName = jsonObject2.getString("DealerName");
                validateDO.DealerLocation = jsonObject2.getString("DealerLocation");
                validateDO.StateId = jsonObject2.getInt("StateId");
                validateDO.StateName = jsonObject2.getString("StateName");
                validateDO.DealerCode = jsonObject2.getString("Code");
                JSONObject jsonObject3 = jsonObject2.getJSONObject("Company");
                validateDO.CompanyId = jsonObject3.getInt("CompanyId");
                validateDO.CompanyName = jsonObject3.getString("CompanyName");


                // Roles is a required array of Id, Code and Name entries, each stored as a
                // DistrictsDO in server order.
                JSONArray jsonRolearr = jsonObject1.getJSONArray("Roles");
                for (int i = 0; i < jsonRolearr.length(); i++)
                {
                    JSONObject roleObj = jsonRolearr.getJSONObject(i);
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = roleObj.getInt("Id");
                    districtsDO.Code = roleObj.getString("Code");
                    districtsDO.Name = roleObj.getString("Name");
                    validateDO.arrRoles.add(districtsDO);
                }
                // Employee state overrides the dealer's state field by field. An EmployeeStateId
                // of 0 keeps the dealer StateId, and an empty EmployeeStateName keeps the dealer
                // StateName. When EmployeeStateId is present, EmployeeStateName must be too, or
                // the JSONException clears validateDO. Example: dealer StateId 5 with
                // EmployeeStateId 9 ends with StateId 9.
                if(jsonObject1.has("EmployeeStateId"))
                {
                    if(jsonObject1.getInt("EmployeeStateId") != 0)
                    {
                        validateDO.StateId = jsonObject1.getInt("EmployeeStateId");
                    }
                    if(!jsonObject1.getString("EmployeeStateName").equalsIgnoreCase(""))
                    {
                        validateDO.StateName = jsonObject1.getString("EmployeeStateName");
                    }
                }
                // SMGREmployeeName is required whenever SMGREmployeeId is present.
                if(jsonObject1.has("SMGREmployeeId"))
                {

                    validateDO.SMGREmployeeId = jsonObject1.getInt("SMGREmployeeId");
                    validateDO.SMGREmployeeName=jsonObject1.getString("SMGREmployeeName");

                }
                // Dealers is optional, but each dealer in it needs DealerId, Code, Name, Location
                // and an Employees array, which may be empty. Every employee needs EmployeeId,
                // UserId and Name.
                if(jsonObject1.has("Dealers")){
                    JSONArray jsonDealersArrays=jsonObject1.getJSONArray("Dealers");
                    for(int j=0;j<jsonDealersArrays.length();j++)
                    {
                        JSONObject dealerObj=jsonDealersArrays.getJSONObject(j);
                        RcnmDealersDO rcnmDealersDO=new RcnmDealersDO();
                        rcnmDealersDO.DealerId=dealerObj.getInt("DealerId");
                        rcnmDealersDO.Code=dealerObj.getString("Code");
                        rcnmDealersDO.Name=dealerObj.getString("Name");
                        rcnmDealersDO.Location=dealerObj.getString("Location");
                        JSONArray jsonuArrayEmployee=dealerObj.getJSONArray("Employees");
                         for(int k=0;k<jsonuArrayEmployee.length();k++)
                         {
                             JSONObject employeeObj=jsonuArrayEmployee.getJSONObject(k);
                             EmployeeDO employeeDO=new EmployeeDO();
                             // The employee's EmployeeId key is stored in EmployeeDO.Id.
                             employeeDO.Id=employeeObj.getInt("EmployeeId");
                             employeeDO.UserId=employeeObj.getInt("UserId");
                             employeeDO.Name=employeeObj.getString("Name");
                             rcnmDealersDO.arrEmployeeDOs.add(employeeDO);
                         }

                        validateDO.arrRcnmDealersDOs.add(rcnmDealersDO);
                    }


                }
            }
            else if(jsonObject.getString("Type").startsWith("$100"))
            {
                strResponse = jsonObject.getString("Type");
                // Keeps the text after the first dash, e.g. "$100-Invalid password" gives "Invalid
                // password"; with no dash the full Type is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
            else if(jsonObject.getString("Type").startsWith("$300"))
            {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e)
        {
            validateDO = null;
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        if(validateDO!=null)
        {
            return validateDO;
        }
        else
        {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {
        if (validateDO!=null)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns strResponse when non-empty, else Boolean false, so the return is either a String or
     * a Boolean.
     */
    @Override
    public Object getError() {
        if (strResponse!= null && !strResponse.equalsIgnoreCase(""))
        {
            return strResponse;
        }
        else
        {
            return false;
        }
    }
}
