/*
 * Holds one trip record for a car: mileage and fuel values, average speed, driving-event fields
 * such as QuickStart and LongIdle, a result code, and the GPS points in MsgRecv. All values are
 * strings as received, with no parsing or range checks.
 */
package com.ralviria.carmanage.domain;

import java.util.List;

public class CarTraceDomain {
	private String CarNo;
	private String KeyId;
	private String TripMileage;
	private String TripOil;
	private String TripOilAvg;
	private String TripAvgSpeed;
	private String QuickStart;
	private String QuickStop;
	private String ShartTurn;
	private String HignSpeed;
	private String SpeedNotEqual;
	private String LongIdle;
	private String NeuTaxing;
	/**
	 * Unlike its neighbours, this field is lower-case, so a name-based mapping expects the key
	 * resultCode in that exact case.
	 */
	private String resultCode;
	private String TripGpsMile;

	/**
	 * Stays null until it is set, so callers must handle null as well as an empty list.
	 */
	private List<CarTraceGpsDomain> MsgRecv;

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setCarNo(String carNo) {
		CarNo = carNo;
	}

	public String getCarNo() {
		return CarNo;
	}

	public void setKeyId(String keyId) {
		KeyId = keyId;
	}

	public String getKeyId() {
		return KeyId;
	}

	public void setTripMileage(String tripMileage) {
		TripMileage = tripMileage;
	}

	public String getTripMileage() {
		return TripMileage;
	}

	public void setTripOil(String tripOil) {
		TripOil = tripOil;
	}

	public String getTripOil() {
		return TripOil;
	}

	public void setTripOilAvg(String tripOilAvg) {
		TripOilAvg = tripOilAvg;
	}

	public String getTripOilAvg() {
		return TripOilAvg;
	}

	public void setTripAvgSpeed(String tripAvgSpeed) {
		TripAvgSpeed = tripAvgSpeed;
	}

	public String getTripAvgSpeed() {
		return TripAvgSpeed;
	}

	public void setQuickStart(String quickStart) {
		QuickStart = quickStart;
	}

	public String getQuickStart() {
		return QuickStart;
	}

	public void setQuickStop(String quickStop) {
		QuickStop = quickStop;
	}

	public String getQuickStop() {
		return QuickStop;
	}

	public void setShartTurn(String shartTurn) {
		ShartTurn = shartTurn;
	}

	public String getShartTurn() {
		return ShartTurn;
	}

	public void setHignSpeed(String hignSpeed) {
		HignSpeed = hignSpeed;
	}

	public String getHignSpeed() {
		return HignSpeed;
	}

	public void setSpeedNotEqual(String speedNotEqual) {
		SpeedNotEqual = speedNotEqual;
	}

	public String getSpeedNotEqual() {
		return SpeedNotEqual;
	}

	public void setLongIdle(String longIdle) {
		LongIdle = longIdle;
	}

	public String getLongIdle() {
		return LongIdle;
	}

	public void setNeuTaxing(String neuTaxing) {
		NeuTaxing = neuTaxing;
	}

	public String getNeuTaxing() {
		return NeuTaxing;
	}

	public List<CarTraceGpsDomain> getMsgRecv() {
		return MsgRecv;
	}

	public void setMsgRecv(List<CarTraceGpsDomain> msgRecv) {
		// The list reference is stored as passed, so later changes to the caller's list show
		// through getMsgRecv.
		MsgRecv = msgRecv;
	}

	public void setTripGpsMile(String tripGpsMile) {
		TripGpsMile = tripGpsMile;
	}

	public String getTripGpsMile() {
		return TripGpsMile;
	}

}
