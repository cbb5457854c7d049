/*
 * Holds one group's aggregated driving, fuel and event figures as read from a JSON payload, each
 * with a plain getter and setter. Every value, counts and times included, is kept as the text it
 * arrived as, so callers parse any number they need and handle null when a key was absent. Most
 * fields carry a Gson @SerializedName that binds a capitalised JSON key to a camel-case field.
 * Three fields have no annotation and are matched by their own names. The class is Serializable,
 * so an instance can go through Java serialization as a whole.
 */
package com.ralviria.carmanage.domain.analysis;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Group implements Serializable {
	
	/**
	 * 总里程
	 */
	@SerializedName("TotalMileage")
	private String totalMileage;
	/**
	 * 分组名称
	 */
	@SerializedName("GroupName")
	private String groupName;
	
	/**
	 * 怠速油量
	 */
	@SerializedName("IdleOil")
	private String idleOil;
	
	/**
	 * 故障数量
	 */
	@SerializedName("TroubleNum")
	private String troubleNum;
	
	/**
	 * 油耗平均
	 */
	@SerializedName("OilAverage")
	private String oilAverage;
	
	/**
	 * 总油耗
	 */
	@SerializedName("TotalOil")
	private String totalOil;
	
	private String CrossNum;
	/**
	 * Unannotated like CrossNum, so it is read under this exact field name.
	 */
	private String PullNum;
	/**
	 * Also read under its own name; its accessors are the last ones in the class.
	 */
	private String OilCharge;
	/**
	 * 分组ID
	 */
	@SerializedName("GroupId")
	private String groupId;
	/**
	 * 怠速时长
	 */
	@SerializedName("IdleTime")
	private String idleTime;
	/**
	 * 总时长
	 */
	@SerializedName("TotalTime")
	private String totalTime;
	/**
	 * 长怠速次数
	 */
	@SerializedName("LongIdleNo")
	private String longIdleNo;
	/**
	 * 高速次数
	 */
	@SerializedName("HighEngineNo")
	private String highEngineNo;
	/**
	 * 超速时间
	 */
	@SerializedName("OverSpeedTime")
	private String overSpeedTime;
	/**
	 * 超速次数
	 */
	@SerializedName("OverSpeedNum")
	private String overSpeedNum;
	/**
	 * 高速时间
	 */
	@SerializedName("HighEngineTime")
	private String highEngineTime;
	/**
	 * 违法次数
	 */
	@SerializedName("IllegalNum")
	private String illegalNum;
	/**
	 * 保养次数
	 */
	@SerializedName("MatainNum")
	private String matainNum;
	/**
	 *疲劳驾驶情况
	 */
	@SerializedName("FatigueTime")
	private String fatigueTime;
	
	/**
	 * 平均车速
	 */
	@SerializedName("SpeedAverage")
	private String speedAverage;

	/**
	 * Read from the TotalMileage key and returned as text with no unit conversion.
	 */
	public String getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getIdleOil() {
		return idleOil;
	}

	public void setIdleOil(String idleOil) {
		this.idleOil = idleOil;
	}

	public String getTroubleNum() {
		return troubleNum;
	}

	public void setTroubleNum(String troubleNum) {
		this.troubleNum = troubleNum;
	}

	/**
	 * The average arrives already computed; it is not derived here from totalOil and totalMileage.
	 */
	public String getOilAverage() {
		return oilAverage;
	}

	public void setOilAverage(String oilAverage) {
		this.oilAverage = oilAverage;
	}

	public String getTotalOil() {
		return totalOil;
	}

	public void setTotalOil(String totalOil) {
		this.totalOil = totalOil;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(String idleTime) {
		this.idleTime = idleTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getLongIdleNo() {
		return longIdleNo;
	}

	public void setLongIdleNo(String longIdleNo) {
		this.longIdleNo = longIdleNo;
	}

	public String getHighEngineNo() {
		return highEngineNo;
	}

	public void setHighEngineNo(String highEngineNo) {
		this.highEngineNo = highEngineNo;
	}

	public String getOverSpeedTime() {
		return overSpeedTime;
	}

	public void setOverSpeedTime(String overSpeedTime) {
		this.overSpeedTime = overSpeedTime;
	}

	public String getOverSpeedNum() {
		return overSpeedNum;
	}

	public void setOverSpeedNum(String overSpeedNum) {
		this.overSpeedNum = overSpeedNum;
	}

	public String getHighEngineTime() {
		return highEngineTime;
	}

	public void setHighEngineTime(String highEngineTime) {
		this.highEngineTime = highEngineTime;
	}

	public String getIllegalNum() {
		return illegalNum;
	}

	public void setIllegalNum(String illegalNum) {
		this.illegalNum = illegalNum;
	}

	public String getMatainNum() {
		return matainNum;
	}

	public void setMatainNum(String matainNum) {
		this.matainNum = matainNum;
	}

	public String getFatigueTime() {
		return fatigueTime;
	}

	public void setFatigueTime(String fatigueTime) {
		this.fatigueTime = fatigueTime;
	}

	public String getSpeedAverage() {
		return speedAverage;
	}

	public void setSpeedAverage(String speedAverage) {
		this.speedAverage = speedAverage;
	}

	/**
	 * Returns null when the payload lacked a key spelled exactly CrossNum.
	 */
	public String getCrossNum() {
		return CrossNum;
	}

	/**
	 * The parameter differs from the field only in case, so the bare assignment still targets the
	 * field.
	 */
	public void setCrossNum(String crossNum) {
		CrossNum = crossNum;
	}

	public String getPullNum() {
		return PullNum;
	}

	public void setPullNum(String pullNum) {
		PullNum = pullNum;
	}

	public String getOilCharge() {
		return OilCharge;
	}

	public void setOilCharge(String oilCharge) {
		OilCharge = oilCharge;
	}



	
}
