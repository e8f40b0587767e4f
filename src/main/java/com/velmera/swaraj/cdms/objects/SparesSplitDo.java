/*
 * Public-field record of one branch's location and stock, all stored as text.
 */
package com.velmera.swaraj.cdms.objects;

public class SparesSplitDo extends BaseDO {

    public String BranchName = "";
    public String District = "";
    public String City = "";
    public String Stock = "";
    public String IsShowroom = "";

}
