/*
 * Holds one dictionary value and name, plus a selection flag that starts false.
 */
package com.ralviria.carmanage.domain.response;

/**
 * 围栏触发方式：字典值和名称；checked是列表中的选中状态
 */
public class ElectronicFenceType {

	private String DicValue;
	private String DicName;
	/**
	 * Primitive boolean, so an unset value reads as false rather than null.
	 */
	private boolean checked;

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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
