/*
 * Holds one vehicle's id, plate number and device number as text.
 */
package com.ralviria.carmanage.domain;

/**
 * 提醒消息筛选时选中的车辆，以JSON保存在用户偏好中
 */
public class SelectedCarDomain {

	private String carId;
	private String carNo;
	private String keyId;

	/**
	 * The only constructor takes all three values, so no empty instance can be made this way; null
	 * arguments are stored as given.
	 */
	public SelectedCarDomain(String carId, String carNo, String keyId) {
		this.carId = carId;
		this.carNo = carNo;
		this.keyId = keyId;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
}
