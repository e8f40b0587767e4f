/*
 * Carries one dealer's numeric id, code, name and location, along with a list of employees that
 * starts empty.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class RcnmDealersDO extends BaseDO {
    public int DealerId = 0;
    public String Code = "";
    public String Name = "";
    public String Location = "";
    public ArrayList<EmployeeDO> arrEmployeeDOs = new ArrayList<>();
}
