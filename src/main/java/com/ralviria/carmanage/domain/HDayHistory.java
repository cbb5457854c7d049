/*
 * Describes one trip from a day's history: device key, begin and end times, start and arrival
 * places, mileage, fuel, average fuel, average speed, stop time, and a position. Gson fills it
 * from JSON whose keys are capitalized, using @SerializedName to map them onto lowercase fields.
 * The coordinate getters replace null or empty values with "0". Every other getter returns the
 * stored text unchanged.
 */
package com.ralviria.carmanage.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HDayHistory implements Serializable {

	/**
	 * Gson matches names case-sensitively by default, so each annotation is needed. Without it, a
	 * key like "KeyId" would not reach the lowercase field and the field would stay null.
	 */
	@SerializedName("KeyId")
	private String keyId;
	@SerializedName("BeginTime")
	private String beginTime;
	@SerializedName("EndTime")
	private String endTime;
	@SerializedName("StartPlace")
	private String startPlace;
	@SerializedName("ArrivePlace")
	private String arrivePlace;
	/**
	 * Mileage, fuel and speed figures stay as text, so any totals across trips require parsing
	 * that copes with null or non-numeric values.
	 */
	@SerializedName("TripMileage")
	private String tripMileage;
	@SerializedName("TripOil")
	private String tripOil;
	@SerializedName("TripOilAvg")
	private String tripOilAvg;
	@SerializedName("TripAvgSpeed")
	private String tripAvgSpeed;
	@SerializedName("StopTime")
	private String stopTime;
	@SerializedName("MsgLongitude")
    private String msgLongitude;
	@SerializedName("MsgLatitude")
	private String msgLatitude;

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public String getArrivePlace() {
		return arrivePlace;
	}

	public void setArrivePlace(String arrivePlace) {
		this.arrivePlace = arrivePlace;
	}

	public String getTripMileage() {
		return tripMileage;
	}

	public void setTripMileage(String tripMileage) {
		this.tripMileage = tripMileage;
	}

	public String getTripOil() {
		return tripOil;
	}

	public void setTripOil(String tripOil) {
		this.tripOil = tripOil;
	}

	public String getTripOilAvg() {
		return tripOilAvg;
	}

	public void setTripOilAvg(String tripOilAvg) {
		this.tripOilAvg = tripOilAvg;
	}

	public String getTripAvgSpeed() {
		return tripAvgSpeed;
	}

	public void setTripAvgSpeed(String tripAvgSpeed) {
		this.tripAvgSpeed = tripAvgSpeed;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getMsgLongitude() {
		// A null or empty longitude reads as "0". Example: JSON "MsgLongitude":"" gives "0", while
		// "121.4" gives "121.4".
		if(msgLongitude!=null&&!"".equals(msgLongitude)){
			return msgLongitude;
		}else {
			return "0";
		}
	}

	/**
	 * The setter stores the value as given, so the original empty or null value survives and only
	 * the getter's result is replaced.
	 */
	public void setMsgLongitude(String msgLongitude) {
		this.msgLongitude = msgLongitude;
	}

	public String getMsgLatitude() {
		// This uses the same fallback as the longitude getter, so both coordinates come back as
		// "0" when the trip has no position.
		if(msgLatitude!=null&&!"".equals(msgLatitude)){
			return msgLatitude;
		}else {
			return "0";
		}
	}

	public void setMsgLatitude(String msgLatitude) {
		this.msgLatitude = msgLatitude;

	}
}
