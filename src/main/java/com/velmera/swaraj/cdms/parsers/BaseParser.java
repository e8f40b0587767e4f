/*
 * Holds a constructor that accepts an input string and stores nothing.
 */
package com.velmera.swaraj.cdms.parsers;

public class BaseParser {

	public BaseParser(String InputXml) {
	}	
}
