/*
 * Holds one alarm record as five text fields with plain getters and setters, serializable with
 * Java serialization. Nothing is validated or converted: each field starts null and keeps whatever
 * string was last set.
 */
package com.ralviria.domain;

import java.io.Serializable;

/**
 * 车联网报文：报警信息数据实体对象
 */
public class MsgAlarminfoDomainNew implements Serializable {
	private String alarmType;// 报警类型
	private String alarmDate;// 报警时间
	/**
	 * Latitude and longitude are kept as strings, so a caller that needs numbers must parse them
	 * and handle null or malformed text itself.
	 */
	private String alarminfoLatitude;
	private String alarminfoLongitude;
	private String alarmDesc;

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(String alarmDate) {
		this.alarmDate = alarmDate;
	}

	public String getAlarminfoLatitude() {
		return alarminfoLatitude;
	}

	public void setAlarminfoLatitude(String alarminfoLatitude) {
		this.alarminfoLatitude = alarminfoLatitude;
	}

	public String getAlarminfoLongitude() {
		return alarminfoLongitude;
	}

	public void setAlarminfoLongitude(String alarminfoLongitude) {
		this.alarminfoLongitude = alarminfoLongitude;
	}

	public String getAlarmDesc() {
		return alarmDesc;
	}

	public void setAlarmDesc(String alarmDesc) {
		this.alarmDesc = alarmDesc;
	}

}
