/*
 * Carries the details of one electronic fence as returned by the server, along with the resultCode
 * it inherits from ResponseMoudle. Every attribute is held as a String and handed back unchanged
 * by its getter, including type codes, radius and times. Parsing the area's point list, the radius
 * or the HH:mm times is therefore left to the caller. A getter returns null for any value the
 * response did not supply.
 */
package com.ralviria.carmanage.domain.response;

import java.io.Serializable;

public class CarFenceDetailResponse extends ResponseMoudle implements Serializable {

	/**
	 * 电子围栏主键
	 */
	private String FenceId;
	/**
	 * 电子围栏名称
	 */
	private String FenceNm;
	/**
	 * 围栏类型 0:区域 1:圆形
	 */
	private String FenceType;
	/**
	 * 转成html格式：String str = Html.fromHtml(“围栏区域”).toString(); 多边形围栏区域:多个经纬度点,由逗号分隔,纬度在前
	 */
	private String FenceArea;
	/**
	 * 圆型围栏半径=一个纬线，一个经线，一个LatLong类，通过它的静态方法Calculate得到半径公里数
	 */
	private String FenceRadius;
	/**
	 * 围栏关注车辆:车牌号列表，多个由逗号隔开
	 */
	private String FenceCars;
	/**
	 * 报警起始时间:HH:mm
	 */
	private String BeginTime;
	/**
	 * 报警结束时间:HH:mm
	 */
	private String EndTime;
	/**
	 * 电子围栏省份描述
	 */
	private String EProvince;
	/**
	 * 电子围栏城市描述
	 */
	private String ECity;
	/**
	 * 电子围栏区域描述
	 */
	private String EArea;
	/**
	 * 报警类型 0:进入报警 1:通过报警 2:出去报警
	 */
	private String AlarmType;
	/**
	 * 报警类型描述
	 */
	private String AlarmTypeNm;
	
	public String getFenceId() {
		return FenceId;
	}

	public void setFenceId(String fenceId) {
		FenceId = fenceId;
	}

	public String getFenceNm() {
		return FenceNm;
	}

	public String getAlarmTypeNm() {
		return AlarmTypeNm;
	}

	public void setAlarmTypeNm(String alarmTypeNm) {
		AlarmTypeNm = alarmTypeNm;
	}

	public void setFenceNm(String fenceNm) {
		FenceNm = fenceNm;
	}

	/**
	 * Returns the type code as text, so compare it as a string such as "0" or "1" rather than as a
	 * number.
	 */
	public String getFenceType() {
		return FenceType;
	}

	public void setFenceType(String fenceType) {
		FenceType = fenceType;
	}

	/**
	 * Returned as the raw string; the caller splits it into latitude/longitude pairs.
	 */
	public String getFenceArea() {
		return FenceArea;
	}

	public void setFenceArea(String fenceArea) {
		FenceArea = fenceArea;
	}

	public String getFenceRadius() {
		return FenceRadius;
	}

	public void setFenceRadius(String fenceRadius) {
		FenceRadius = fenceRadius;
	}

	/**
	 * Holds the alarm code only. AlarmTypeNm keeps the readable description, and the two are set
	 * independently, so they can disagree.
	 */
	public String getAlarmType() {
		return AlarmType;
	}

	public void setAlarmType(String alarmType) {
		AlarmType = alarmType;
	}

	public String getFenceCars() {
		return FenceCars;
	}

	public void setFenceCars(String fenceCars) {
		FenceCars = fenceCars;
	}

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

	public String getEProvince() {
		return EProvince;
	}

	public void setEProvince(String eProvince) {
		EProvince = eProvince;
	}

	public String getECity() {
		return ECity;
	}

	public void setECity(String eCity) {
		ECity = eCity;
	}

	public String getEArea() {
		return EArea;
	}

	public void setEArea(String eArea) {
		EArea = eArea;
	}

}
