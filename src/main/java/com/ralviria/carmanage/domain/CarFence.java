/*
 * Holds a fence id and name as plain text, with no check that either one is set.
 */
package com.ralviria.carmanage.domain;

/**
 * 电子围栏列表中的一项：围栏id和名称
 */
public class CarFence {

	private String EId;
	private String EName;

	public String getEId() {
		return EId;
	}

	public void setEId(String eId) {
		EId = eId;
	}

	public String getEName() {
		return EName;
	}

	public void setEName(String eName) {
		EName = eName;
	}
}
