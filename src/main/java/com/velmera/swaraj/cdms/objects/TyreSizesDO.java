/*
 * Describes one tyre size entry by its id, size text, position and IsActive flag, all held as
 * text.
 */
package com.velmera.swaraj.cdms.objects;

public class TyreSizesDO extends BaseDO {

    public int Id = 0;
    public String Size = "", Position = "", IsActive = "";
}
