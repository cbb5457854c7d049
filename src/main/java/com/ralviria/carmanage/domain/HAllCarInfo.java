/*
 * Holds one car's current status for an all-car view: identity, last received time and position,
 * terminal status, speed, driving-event values, direction, driver, engine speed, OBD support,
 * brand, and an alarm flag. Most getters return the stored value unchanged. The latitude and
 * longitude getters are the exceptions: they replace null or empty text with "0", so callers
 * parsing coordinates always get a numeric string.
 */
package com.ralviria.carmanage.domain;

import java.io.Serializable;

/**
 * Serialization works because every field is either a String or a boolean.
 */
public class HAllCarInfo implements Serializable {

	private boolean haveAlarm; //是否有从后台推送过来的报警消息


	private String carId;
	
	private  String carNo ; 
	
	private String keyId;
	

	private String lastRevcTime ;

	private String lastLatitude ;

	private String lastLongitude ;
	
	private String termStatus ;

	private String lastSpeed  ;
	
	private String neutralTaxing  ; //空档
	
	private String quickStart  ; //加速度
	private String quickStop  ; //减速度
	/**
	 * qhartTurn and shartTurn are two independent fields, each with its own accessors. Setting one
	 * leaves the other unchanged.
	 */
	private String qhartTurn ; 
	private String hignSpeed ; 
	private String speedNotEqual ; 
	private String longIdle  ;
	private String shartTurn  ;
	
	private String direction  ;
	private String driverName  ;
	private String driverMobile  ;

	private String engineSpeed  ;
	
	private String obdSupport;
	
	private String logoName;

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

	public String getLastRevcTime() {
		return lastRevcTime;
	}

	public void setLastRevcTime(String lastRevcTime) {
		this.lastRevcTime = lastRevcTime;
	}

	public String getLastLatitude() {
		// Both null and the empty string fall back to "0". Example: after setLastLatitude("") this
		// returns "0", and after setLastLatitude("31.2") it returns "31.2". A value of only spaces
		// is not empty, so it is returned unchanged.
		if(lastLatitude!=null && !"".equals(lastLatitude)){
			return lastLatitude;
		}else {
			return "0";
		}

	}

	/**
	 * The raw value is stored as given, empty text included, and the "0" substitution happens only
	 * when it is read.
	 */
	public void setLastLatitude(String lastLatitude) {
		this.lastLatitude = lastLatitude;
	}

	public String getLastLongitude() {
		// This applies the same null-or-empty fallback as the latitude getter, so a car with no
		// position reads as "0","0" rather than null.
		if(lastLongitude!=null && !"".equals(lastLongitude)){
			return lastLongitude;
		}else {
			return "0";
		}
	}

	public void setLastLongitude(String lastLongitude) {
		this.lastLongitude = lastLongitude;
	}

	public String getTermStatus() {
		return termStatus;
	}

	public void setTermStatus(String termStatus) {
		this.termStatus = termStatus;
	}

	public String getLastSpeed() {
		return lastSpeed;
	}

	public void setLastSpeed(String lastSpeed) {
		this.lastSpeed = lastSpeed;
	}

	public String getNeutralTaxing() {
		return neutralTaxing;
	}

	public void setNeutralTaxing(String neutralTaxing) {
		this.neutralTaxing = neutralTaxing;
	}

	public String getQuickStart() {
		return quickStart;
	}

	public void setQuickStart(String quickStart) {
		this.quickStart = quickStart;
	}

	public String getQuickStop() {
		return quickStop;
	}

	public void setQuickStop(String quickStop) {
		this.quickStop = quickStop;
	}

	public String getQhartTurn() {
		return qhartTurn;
	}

	public void setQhartTurn(String qhartTurn) {
		this.qhartTurn = qhartTurn;
	}

	public String getHignSpeed() {
		return hignSpeed;
	}

	public void setHignSpeed(String hignSpeed) {
		this.hignSpeed = hignSpeed;
	}

	public String getSpeedNotEqual() {
		return speedNotEqual;
	}

	public void setSpeedNotEqual(String speedNotEqual) {
		this.speedNotEqual = speedNotEqual;
	}

	public String getLongIdle() {
		return longIdle;
	}

	public void setLongIdle(String longIdle) {
		this.longIdle = longIdle;
	}

	public String getShartTurn() {
		return shartTurn;
	}

	public void setShartTurn(String shartTurn) {
		this.shartTurn = shartTurn;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverMobile() {
		return driverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}

	public String getEngineSpeed() {
		return engineSpeed;
	}

	public void setEngineSpeed(String engineSpeed) {
		this.engineSpeed = engineSpeed;
	}

	public String getObdSupport() {
		return obdSupport;
	}

	public void setObdSupport(String obdSupport) {
		this.obdSupport = obdSupport;
	}

	public String getLogoName() {
		return logoName;
	}

	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}

	/**
	 * haveAlarm is a primitive boolean, so it reads false until setHaveAlarm(true) is called.
	 */
	public boolean isHaveAlarm() {
		return haveAlarm;
	}

	public void setHaveAlarm(boolean haveAlarm) {
		this.haveAlarm = haveAlarm;
	}
}
