/*
 * Holds one dictionary entry as a value and a display name, both nullable text.
 */
package com.ralviria.carmanage.domain.response;

/**
 * 省、市或区县字典项：值和名称
 */
public class ProvinceInfo {

	private String DicValue;
	private String DicName;

	public String getDicValue() {
		return DicValue;
	}

	public void setDicValue(String dicValue) {
		DicValue = dicValue;
	}

	public String getDicName() {
		return DicName;
	}

	public void setDicName(String dicName) {
		DicName = dicName;
	}

}
