/*
 * A selectable entry with id, name, code, trip id and image URL, changed through setters. A
 * manufacturer model keeps a list of these.
 */
package com.velmera.swaraj.cdms.models;

import java.io.Serializable;

public class InfoItemModel implements Serializable
{

	/**
	 * Strings start empty rather than null, so getters return "" for values never set.
	 */
	private String ID = "";
	private String Name = "";
	private String Code = "";
	private int tripID;
	private String imageURL="";
	/**
	 * Selection flag toggled by setSelected; it stays false until then.
	 */
	private boolean Selected = false;

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String iName)
	{
		Name = iName;
	}

	public String getCode()
	{
		return Code;
	}

	public void setCode(String iCode)
	{
		Code = iCode;
	}

	public boolean isSelected()
	{
		return this.Selected;
	}

	public void setSelected(boolean iSelected)
	{
		this.Selected = iSelected;
	}

	public int getTripID() {
		return tripID;
	}

	public void setTripID(int tripID) {
		this.tripID = tripID;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
}
