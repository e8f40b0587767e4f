/*
 * Holds the result of validating a user: token, user and role, dealer, company, state, employee
 * and branch details, and the isFMEnable flag. Ids default to 0 and text defaults to "".
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class ValidateDO extends BaseDO {

    public String Token = "";
    public int UserId = 0, ContextId = 0;
    public String UserName = "", Image = "", Email = "";
    public int RoleId = 0;
    public String RoleCode = "", RoleName = "";
    public int DealerId = 0;
    public String DealerName = "", DealerCode = "", DealerLocation = "";
    public int CompanyId = 0, StateId = 0;
    public String StateName = "", CompanyName = "";
    public int SMGREmployeeId = 0;
    public String SMGREmployeeName = "";
    public int BranchId = 0;
    public String BranchName = "";
    public boolean isFMEnable = false;

    /**
     * arrRoles uses DistrictsDO as its element type. Both lists start empty rather than null.
     */
    public ArrayList<DistrictsDO> arrRoles = new ArrayList<>();
    public ArrayList<RcnmDealersDO> arrRcnmDealersDOs = new ArrayList<>();
}
