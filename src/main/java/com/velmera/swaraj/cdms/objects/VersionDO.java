/*
 * Carries version information: version id and number, IsMandatory and IsOneTime as int flags, a
 * title and text, feature toggles and a closure date.
 */
package com.velmera.swaraj.cdms.objects;

public class VersionDO extends BaseDO {

    public String VersionId = "", VersionNo = "";
    public int IsMandatory = 0, IsOneTime = 0;
    public String Title = "", Text = "";
    public FeatureTogglingModel featureModel = new FeatureTogglingModel();
    public String ClosureDate = "";
    public boolean isFMEnable = false;
}
