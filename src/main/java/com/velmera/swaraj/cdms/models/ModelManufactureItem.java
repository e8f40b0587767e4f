/*
 * One owned tractor entry: record id, model id, manufacture year and chassis number, all as
 * strings. It has no setters, so it is fixed once built.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

public class ModelManufactureItem{

	@SerializedName("ManufactureYear")
	private String manufactureYear;

	@SerializedName("Modelid")
	private String modelid;

	@SerializedName("Id")
	private String id;

	@SerializedName("ChassisNumber")
	private String chassisNumber;

	/**
	 * Parameters come in the order id, year, model id, chassis, which is not the field order, so
	 * positional calls must follow this signature.
	 */
	public ModelManufactureItem(String id, String manufactureYear, String modelid, String chassisNumber){
		this.id = id;
		this.manufactureYear = manufactureYear;
		this.modelid = modelid;
		this.chassisNumber = chassisNumber;
	}

	public String getId() {
		return id;
	}

	public String getManufactureYear() {
		return manufactureYear;
	}

	public String getModelid() {
		return modelid;
	}

	public String getChassisNumber() {
		return chassisNumber;
	}
}
