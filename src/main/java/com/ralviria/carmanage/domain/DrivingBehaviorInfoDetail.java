/*
 * Describes one recorded driving-behaviour event as String properties: time, type id,
 * acceleration, engine speed, position, address, speed and direction. Values pass through the
 * setters and getters without conversion. Unlike most of the other records here, the class does
 * not implement Serializable.
 */
package com.ralviria.carmanage.domain;

public class DrivingBehaviorInfoDetail {

	private	String	MsgTime;//	String  时间
	private	String	TypeId;//	String  类型ID
	/**
	 * Speed holds the acceleration value and MsgSpeed holds the speed, so code that needs the
	 * vehicle speed has to read MsgSpeed.
	 */
	private	String	Speed;//	String  加速度
	private String EngineSpeed;//String  发动机转速
	private	String	Latitude;//	String  纬度
	private	String	Longitude;//	String  经度
	private	String	Address;//	String  地址
	private	String	MsgSpeed;//	String  速度
	private	String	Direction;//	String  方向
	
	/**
	 * The fields are capitalized while the parameters are lowercase, so these assignments need no
	 * this qualifier.
	 */
	public void setMsgTime(String msgTime) {
		MsgTime = msgTime;
	}
	public String getMsgTime() {
		return MsgTime;
	}
	
	public void setTypeId(String typeId) {
		TypeId = typeId;
	}
	public String getTypeId() {
		return TypeId;
	}
	
	public void setSpeed(String speed) {
		Speed = speed;
	}
	public String getSpeed() {
		return Speed;
	}
	
	public void setEngineSpeed(String engineSpeed) {
		EngineSpeed = engineSpeed;
	}
	public String getEngineSpeed() {
		return EngineSpeed;
	}

	/**
	 * Coordinates come back as stored, null included, whereas HAllCarInfo and HDayHistory
	 * substitute "0" for missing coordinates.
	 */
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	
	public void setAddress(String address) {
		Address = address;
	}
	public String getAddress() {
		return Address;
	}
	
	public void setMsgSpeed(String msgSpeed) {
		MsgSpeed = msgSpeed;
	}
	public String getMsgSpeed() {
		return MsgSpeed;
	}
	
	public void setDirection(String direction) {
		Direction = direction;
	}
	public String getDirection() {
		return Direction;
	}
}
