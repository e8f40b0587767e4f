/*
 * Holds one loyalty entry: id, code and name, discount type, bounds and value kept as text, an
 * active value and a selection flag.
 */
package com.velmera.swaraj.cdms.objects;

public class LoyaltyDo extends BaseDO{

    public int Id = 0;
    public String Code = "";
    public String Name = "";
    public String DiscountType = "";
    public String DiscountMin = "";
    public String DiscountMax = "";
    public String DiscountValue = "";
    public String IsActive = "";
    public boolean isSelect = false;
}
