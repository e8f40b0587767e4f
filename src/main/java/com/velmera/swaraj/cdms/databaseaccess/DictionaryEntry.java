/*
 * One result cell from get: a column name and its string or byte-array value.
 */
package com.velmera.swaraj.cdms.databaseaccess;

public class DictionaryEntry
{
	public String key;
	public Object value = "";
}
