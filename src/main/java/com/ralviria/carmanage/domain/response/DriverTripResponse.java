/*
 * Carries one car's trace as a list of DriverTrip entries, together with a result code and a
 * result count.
 */
package com.ralviria.carmanage.domain.response;

import java.util.List;

public class DriverTripResponse {

	/**
	 * Declared here because this class does not extend ResponseMoudle. Its lowercase name differs
	 * from the capitalised ResultCount beside it.
	 */
	private String resultCode;
	private String  ResultCount;

	/**
	 * 车辆id
	 */
	private String CarId; 
	/**
	 * 车辆行车轨迹
	 */
	private List<DriverTrip> CarTrace;
	
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultCount() {
		return ResultCount;
	}
	public void setResultCount(String resultCount) {
		ResultCount = resultCount;
	}
	public String getCarId() {
		return CarId;
	}
	public void setCarId(String carId) {
		CarId = carId;
	}
	public List<DriverTrip> getCarTrace() {
		return CarTrace;
	}
	public void setCarTrace(List<DriverTrip> carTrace) {
		CarTrace = carTrace;
	}
	
	
}
