/*
 * Gives its subclasses an int id starting at 0 and a hint string starting empty.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;

public class BaseDO implements Serializable {

    public int id = 0;
    public String hint = "";
}
