/*
 * Pairs a car id with its car number as a serializable two-field String record.
 */
package com.ralviria.carmanage.domain;

import java.io.Serializable;

public class HCar implements Serializable {

	private String CarId;
	private String CarNo;


    public String getCarId() {
		return CarId;
	}
	public void setCarId(String carId) {
		CarId = carId;
	}
	public String getCarNo() {
		return CarNo;
	}
	public void setCarNo(String carNo) {
		CarNo = carNo;
	}
}
