/*
 * Describes a car series with its brand, manufacturer, model years and name, plus a selectYear
 * string. Equality and hash rest on serialId alone, so brandId, names and selectYear never affect
 * matching in sets or maps.
 */
package com.ralviria.entity;

import java.io.Serializable;

public class TCarSerial implements Serializable {
	private int serialId; // 车系ID

	private int brandId; // 品牌ID

	private String brandName; // 品牌名称

	private int manufacturerId; // 厂商ID

	private String modelYears; // 生产年份

	private String serialName; // 车系名称

	/**
	 * Starts as the empty string rather than null, and no constructor sets it, so a fresh instance
	 * returns an empty selectYear until setSelectYear is called.
	 */
	private  String selectYear="";

	public TCarSerial() {

	}

	public TCarSerial(int serialId) {
		this.serialId = serialId;
	}

	/**
	 * brandName is stored alongside brandId; nothing keeps it in step with a TCarBrand of that id.
	 */
	public TCarSerial(int serialId, int brandId, String brandName, int manufacturerId, String modelYears, String serialName) {
		this.serialId = serialId;
		this.brandId = brandId;
		this.brandName = brandName;
		this.manufacturerId = manufacturerId;
		this.modelYears = modelYears;
		this.serialName = serialName;
	}

	public int getSerialId() {
		return this.serialId;
	}

	public void setSerialId(int serialId) {
		this.serialId = serialId;
	}

	public int getBrandId() {
		return this.brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return this.brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public int getManufacturerId() {
		return this.manufacturerId;
	}

	public void setManufacturerId(int manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public String getModelYears() {
		return this.modelYears;
	}

	public void setModelYears(String modelYears) {
		this.modelYears = modelYears;
	}

	public String getSerialName() {
		return this.serialName;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public String getSelectYear() {
		return selectYear;
	}

	public void setSelectYear(String selectYear) {
		this.selectYear = selectYear;
	}

	@Override
	public boolean equals(Object obj) {
		// Series with serialId 12 are equal even if one has brandId 3 and the other 4; null or
		// other types give false.
		if (obj instanceof TCarSerial) {
			TCarSerial serial = (TCarSerial) obj;
			return this.serialId == serial.getSerialId();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return serialId;
	}
}
