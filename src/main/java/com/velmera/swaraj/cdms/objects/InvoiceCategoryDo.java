/*
 * Public-field invoice category with ID, name, code, a selection flag that starts false and a text
 * IsActive.
 */
package com.velmera.swaraj.cdms.objects;

public class InvoiceCategoryDo extends BaseDO {


    public int categoryID = 0;
    public String categoryName = "";
    public String categoryCode = "";
    public boolean isSelect = false;
    public String IsActive = "";

    public InvoiceCategoryDo()
    {

    }

}
