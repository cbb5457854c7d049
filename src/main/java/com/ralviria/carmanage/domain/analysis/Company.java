/*
 * Shaped for Gson to carry one company's aggregated figures: the GpsMile, ConfirmMile and
 * UnfirmMile values, the card charge, the online count and the same driving, idle, engine,
 * maintenance and speed metrics that Car and Dept hold, all as Strings. Most fields take their
 * JSON key from @SerializedName. The unannotated GroupName, CrossNum, PullNum, companyName and
 * OilCharge fall back to their own field names under Gson's default naming. The accessors only
 * store and return values, leaving parsing to callers.
 */
package com.ralviria.carmanage.domain.analysis;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Company implements Serializable {
    /**
     * Unlike Dept, no DeptId or GroupId field is mapped here, so a parsed Company cannot be linked
     * back to a department from the JSON alone.
     */
    @SerializedName("GpsMile")
    private String gpsMile; // GPS篇数
    @SerializedName("ConfirmMile")
    private String confirmMile; // 确认篇数
    @SerializedName("UnfirmMile")
    private String unfirmMile;  // 未确认篇数
    /**
     * "Charge" and "OilCharge" land in two separate fields, so filling one never sets the other.
     */
    @SerializedName("Charge")
    private String charge ; // 油卡费用
    @SerializedName("UseNum")
    private String useNum;  // 在线数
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
    private String GroupName;// 组名
    
    
    @SerializedName("MatainNum")
    private String matainNum;
    @SerializedName("IllegalNum")
    private String illegalNum;
    @SerializedName("TroubleNum")
    private String troubleNum;
    
    /**
     * These two are capitalized and unannotated, so their default keys are "CrossNum" and
     * "PullNum". Dept has no such fields, and Gson skips unknown keys, so parsing the same JSON as
     * Dept silently drops them.
     */
    private String CrossNum; //跨日点
    private String PullNum; //拖车提醒
    
    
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
    
    /**
     * This field is lowercase and unannotated, so the default Gson key is "companyName"; JSON that
     * spells it "CompanyName" leaves the field null under default naming.
     */
    private String companyName ; //公司名称
    
    /**
     * Like the field of the same name in Car, it has no annotation and is read from the key
     * "OilCharge" under default naming.
     */
    private String OilCharge;// 车辆的充值油量

    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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
    /**
     * Returns the raw string, so a caller summing charges must parse it first: "12.50" becomes
     * 12.5 with Double.parseDouble, while null throws.
     */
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
     * The accessors for CrossNum, PullNum, GroupName and OilCharge produce the bean properties
     * crossNum, pullNum, groupName and oilCharge, which differ in case from the field names Gson
     * uses as keys.
     */
    public String getCrossNum() {
        return CrossNum;
    }
    public void setCrossNum(String crossNum) {
        CrossNum = crossNum;
    }
    public String getPullNum() {
        return PullNum;
    }
    public void setPullNum(String pullNum) {
        PullNum = pullNum;
    }
    public String getGroupName() {
        return GroupName;
    }
    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
    public String getOilCharge() {
        return OilCharge;
    }
    public void setOilCharge(String oilCharge) {
        this.OilCharge = oilCharge;
    }

	
}
