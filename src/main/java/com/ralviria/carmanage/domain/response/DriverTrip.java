/*
 * Holds one trip's server fields as text, plus a local selection flag. Times, places and distances
 * are neither parsed nor checked, and any unset field stays null.
 */
package com.ralviria.carmanage.domain.response;

/**
 * 一段行程：起止时间和地点、里程、停留时长和行程标识SysTime，全部为文本。
 * isChecked记录列表中的勾选状态，不来自服务器。
 */
public class DriverTrip {

	private String BeginTime;
	private String EndTime;
	private String StartPlace;
	private String ArrivePlace;
	/**
	 * Mileage is text; it can be summed or compared only after parsing, with null handled.
	 */
	private String TripMileage;
	private String StopTime;
	private String SysTime;

	/**
	 * Public field with no accessor; it starts false for each new instance and is read and written
	 * directly.
	 */
	public boolean isChecked;

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getStartPlace() {
		return StartPlace;
	}

	public void setStartPlace(String startPlace) {
		StartPlace = startPlace;
	}

	public String getArrivePlace() {
		return ArrivePlace;
	}

	public void setArrivePlace(String arrivePlace) {
		ArrivePlace = arrivePlace;
	}

	public String getTripMileage() {
		return TripMileage;
	}

	public void setTripMileage(String tripMileage) {
		TripMileage = tripMileage;
	}

	public String getStopTime() {
		return StopTime;
	}

	public void setStopTime(String stopTime) {
		StopTime = stopTime;
	}

	public String getSysTime() {
		return SysTime;
	}

	public void setSysTime(String sysTime) {
		SysTime = sysTime;
	}

}
