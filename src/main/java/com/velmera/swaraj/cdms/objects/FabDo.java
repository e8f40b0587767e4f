/*
 * Holds one entry's title, description, language and URL text as public strings that start empty.
 */
package com.velmera.swaraj.cdms.objects;

public class FabDo extends BaseDO {


    public String Title = "", Description = "", Language = "", FabUrl = "";
}
