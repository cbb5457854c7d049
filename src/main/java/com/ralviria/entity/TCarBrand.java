/*
 * Describes a car brand by id, name, first letter and logo name, serializable for transfer.
 * Identity rests on brandId alone: equals and hashCode ignore the other fields, so two instances
 * with the same id match in sets and maps even if their names differ.
 */
package com.ralviria.entity;

import java.io.Serializable;

public class TCarBrand implements Serializable {

	private int brandId; // 品牌ID
	private String brandName; // 品牌名称
	private String brandFirstletter; // 首字母
	private String brandLogoName; // 品牌LOGO图标名称

	public TCarBrand() {
	}

	public TCarBrand(int brandId) {
		this.brandId = brandId;
	}

	public TCarBrand(int brandId, String brandName, String brandFirstletter, String brandLogoName) {
		this.brandId = brandId;
		this.brandName = brandName;
		this.brandFirstletter = brandFirstletter;
		this.brandLogoName = brandLogoName;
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

	public String getBrandFirstletter() {
		return this.brandFirstletter;
	}

	public void setBrandFirstletter(String brandFirstletter) {
		this.brandFirstletter = brandFirstletter;
	}

	public String getBrandLogoName() {
		return this.brandLogoName;
	}

	public void setBrandLogoName(String brandLogoName) {
		this.brandLogoName = brandLogoName;
	}

	@Override
	public boolean equals(Object obj) {
		// A null or non-TCarBrand argument fails the instanceof test and yields false.
		if (obj instanceof TCarBrand) {
			TCarBrand brand = (TCarBrand) obj;
			return this.brandId == brand.getBrandId();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Returning the id itself keeps hashCode consistent with equals; brand 5 hashes to 5.
		return this.brandId;
	}
}
