/*
 * Holds one employee record as three int ids starting at 0 and five strings starting empty.
 */
package com.velmera.swaraj.cdms.objects;

public class EmployeeDO extends BaseDO {
    public int UserId=0,Id=0,DesignationId=0;
    public String Code="",Name="",Phone="",Image="",IsActive="";
}
