/*
 * A tree node for one car. It carries the car's identifiers, binding and terminal status, and a
 * search-match flag, and it gives the car number as its text.
 */
package com.ralviria.carmanage.domain;

public class CarNode extends Node {

	private String CarNo;
	private String CarId;
	private String keyId;
	private String ComesolarId;
	private String TermStatus;

	/**
	 * For this subclass, Node's text is the car number, so a node whose CarNo was never set
	 * returns null.
	 */
	@Override
	public String getText() {
		return CarNo;
	}

	public String getComesolarId() {
		return ComesolarId;
	}

	public void setComesolarId(String comesolarId) {
		ComesolarId = comesolarId;
	}

	public String getCarId() {
		return CarId;
	}

	public void setCarId(String carId) {
		CarId = carId;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getCarNo() {
		return CarNo;
	}

	public void setCarNo(String carNo) {
		CarNo = carNo;
	}

	private String bindStatus;

	/**
	 * Starts false and changes only through setSearched.
	 */
	private boolean isSearched = false;

	public boolean isSearched() {
		return isSearched;
	}

	public void setSearched(boolean isSearched) {
		this.isSearched = isSearched;
	}

	public String getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getTermStatus() {
		return TermStatus;
	}

	public void setTermStatus(String termStatus) {
		TermStatus = termStatus;
	}

}
