/*
 * Holds one GPS point of a trip: latitude, longitude, speed, direction and time, all as unparsed
 * strings. CarTraceDomain keeps a list of these in MsgRecv.
 */
package com.ralviria.carmanage.domain;

public class CarTraceGpsDomain {
	/**
	 * Coordinates are strings, so callers must parse them before doing any arithmetic. A null
	 * value means it was never set.
	 */
	private String MsgLatitude;
	private String MsgLongitude;
	private String MsgSpeed;
	private String MsgDirection;
	private String MsgTimeNew;

	public void setMsgLatitude(String msgLatitude) {
		MsgLatitude = msgLatitude;
	}

	public String getMsgLatitude() {
		return MsgLatitude;
	}

	public void setMsgLongitude(String msgLongitude) {
		MsgLongitude = msgLongitude;
	}

	public String getMsgLongitude() {
		return MsgLongitude;
	}

	public void setMsgSpeed(String msgSpeed) {
		MsgSpeed = msgSpeed;
	}

	public String getMsgSpeed() {
		return MsgSpeed;
	}

	public void setMsgDirection(String msgDirection) {
		MsgDirection = msgDirection;
	}

	public String getMsgDirection() {
		return MsgDirection;
	}

	public void setMsgTimeNew(String msgTimeNew) {
		MsgTimeNew = msgTimeNew;
	}

	public String getMsgTimeNew() {
		return MsgTimeNew;
	}

}
