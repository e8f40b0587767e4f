/*
 * Holds one OE entry's make, type, specification and serial number, all strings starting empty.
 */
package com.velmera.swaraj.cdms.objects;

public class OEDetailsDo extends BaseDO {
    public String OEMake="";
    public String OEType="";
    public String OESpecification="";
    public String OESerialNo="";

}
