/*
 * Abstract callbacks that a subclass implements to receive name/value pairs, an exception, and an
 * end-of-element signal.
 */
package com.velmera.swaraj.cdms.databaseaccess;

public abstract class IDictionaryParserHandler
{
	public abstract void characters(String name, Object value)
			throws NullPointerException;

	public abstract void exception(Exception exception);

	public abstract void endElement();
}
