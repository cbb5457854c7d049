/*
 * Shaped for Gson to carry one department's identity (DeptId, DeptName, GroupId, GroupName)
 * together with the same counts, charge and driving metrics that Company holds. Unlike Company and
 * Car, every field here has @SerializedName. The annotation takes precedence over any naming
 * policy, so each JSON key is fixed regardless of how the Gson instance is configured. All values
 * are Strings that stay null when their key is absent, and the accessors store and return them
 * unchanged.
 */
package com.ralviria.carmanage.domain.analysis;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Dept implements Serializable {
	
	/**
	 * The field deptid and its accessors getDeptid and setDeptid give the bean property deptid,
	 * while the JSON key is "DeptId", so property-based callers must use the lowercase spelling.
	 */
	@SerializedName("DeptId")
    private String deptid; // 公司id
	/**
	 * The name is read from "DeptName", whereas Company reads its name into the unannotated
	 * companyName field, so one JSON object fills the two name fields from different keys.
	 */
	@SerializedName("DeptName")
	private String deptName ; // 公司名称
	/**
	 * The id is held as a String, so comparing groups needs equals; == on two separately parsed
	 * strings compares references and can be false for equal text.
	 */
	@SerializedName("GroupId")
	private String groupId ; //分组id
	@SerializedName("GpsMile")
    private String gpsMile; // GPS篇数
    @SerializedName("ConfirmMile")
    private String confirmMile; // 确认篇数
    @SerializedName("UnfirmMile")
    private String unfirmMile;  // 未确认篇数
    @SerializedName("Charge")
    private String charge ; // 油卡费用
    @SerializedName("UseNum")
    private String useNum;  // 在线数
    /**
     * A numeric JSON value is turned into its text form, so "TotalMileage": 1520.3 is stored as
     * "1520.3", and callers must parse it again for arithmetic.
     */
    @SerializedName("TotalMileage")
    private String totalMileage; // 总里程
    @SerializedName("TotalOil")
    private String totalOil;
    @SerializedName("TotalTime")
    private String totalTime;
    @SerializedName("IdleOil")
    private String idleOil;
    @SerializedName("IdleTime")
    private String idleTime;
    @SerializedName("HighEngineTime")
    private String highEngineTime;
    @SerializedName("HighEngineNo")
    private String highEngineNo;
    @SerializedName("LongIdleNo")
    private String longIdleNo;
    /**
     * The annotation uses the same key that Company picks up by default for its unannotated
     * GroupName field, so the two classes read the group name identically.
     */
    @SerializedName("GroupName")
    private String groupName; //分组名称
    
    
    /**
     * These counts are Strings, so a JSON 0 arrives as "0" and a missing key as null; a caller
     * using Integer.parseInt must check for null first or it gets a NumberFormatException.
     */
    @SerializedName("MatainNum")
    private String matainNum;
    @SerializedName("IllegalNum")
    private String illegalNum;
    @SerializedName("TroubleNum")
    private String troubleNum;
    
	/**
	 * Time and count metrics here share keys with Car and Company, so one JSON shape fills all
	 * three classes; changing a key in one annotation makes only that class miss the value.
	 */
	@SerializedName("OverSpeedNum")
    private String overSpeedNum;
    @SerializedName("OverSpeedTime")
    private String overSpeedTime;
    @SerializedName("FatigueTime")
    private String fatigueTime;
    @SerializedName("SpeedAverage")
    private String speedAverage;
    @SerializedName("OilAverage")
    private String oilAverage;
    
    
    public String getDeptid() {
		return deptid;
	}
	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}
	public String getDeptName() {
        return deptName;
    }
    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
    public String getGpsMile() {
        return gpsMile;
    }
    public void setGpsMile(String gpsMile) {
        this.gpsMile = gpsMile;
    }
    public String getConfirmMile() {
        return confirmMile;
    }
    public void setConfirmMile(String confirmMile) {
        this.confirmMile = confirmMile;
    }
    public String getUnfirmMile() {
        return unfirmMile;
    }
    public void setUnfirmMile(String unfirmMile) {
        this.unfirmMile = unfirmMile;
    }
    public String getCharge() {
        return charge;
    }
    public void setCharge(String charge) {
        this.charge = charge;
    }
    public String getUseNum() {
        return useNum;
    }
    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }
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
	
}
