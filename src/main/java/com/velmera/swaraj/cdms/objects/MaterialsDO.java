/*
 * A material or spare-part record in which prices, stock, tax and line amount are strings while
 * Amount is a float and quantities are ints, so arithmetic on the string fields needs parsing
 * first.
 */
package com.velmera.swaraj.cdms.objects;

public class MaterialsDO extends BaseDO {
    public int Id=0;
    public int ClassificationId=0;
    public int Materialtype_Id=0;
    public int SupplierId=0;
    public String Code="";
    public String Description="";
    public String Name="";
    public float Amount=0;
    public String lineAmount="";
    /**
     * Qty starts at 1, not 0, so a fresh item counts as one unit.
     */
    public int Qty=1;
    public String ClassificationType="";
    public String ModelId="";
    public String IsActive="";
    public String NDP="";
    public String SellPrice="";
    public String Stock="";
    public String MRP="";
    public String SupplierName="";
    public String HSNCode="";
    public String TaxPercent="";
    public int MinOrderQty=0;
    public boolean isSelect=false;
}
