/*
 * Carries a spare-order switch and a message for the disabled case, both read and written through
 * plain accessors.
 */
package com.velmera.swaraj.cdms.objects;

public class FeatureTogglingModel extends BaseDO {

    /**
     * Defaults to false, so spare orders count as disabled until something sets the flag to true.
     */
    boolean spareOrderEnabled = false;
    String spareOrderDisableMsg = "";

    public boolean isSpareOrderEnabled() {
        return spareOrderEnabled;
    }

    public void setSpareOrderEnabled(boolean spareOrderEnabled) {
        this.spareOrderEnabled = spareOrderEnabled;
    }

    public String getSpareOrderDisableMsg() {
        return spareOrderDisableMsg;
    }

    public void setSpareOrderDisableMsg(String spareOrderDisableMsg) {
        this.spareOrderDisableMsg = spareOrderDisableMsg;
    }
}
