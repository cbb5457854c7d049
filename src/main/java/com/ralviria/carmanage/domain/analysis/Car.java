/*
 * Shaped for Gson to carry one vehicle's aggregated statistics. @SerializedName maps capitalized
 * JSON keys such as "CarNo" onto camelCase fields, and every metric, counts included, is held as a
 * String. Gson reads and writes the fields directly, so the getters and setters serve only Java
 * callers, and parsing, units and defaults are left to them. Because every field is a String, the
 * class can also go through standard Java serialization.
 */
package com.ralviria.carmanage.domain.analysis;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Car implements Serializable {
    /**
     * Gson uses the annotation value, not the field name, as the JSON key, so renaming the field
     * is harmless, but changing "CarNo" stops that key from being read.
     */
    @SerializedName("CarNo")
    private String carNo ; // 车牌号
    @SerializedName("CarId")
    private String carId ; // 车辆id
	/**
	 * There are no initializers, so a key missing from the JSON leaves its field null; a numeric
	 * JSON value such as 1520.3 is still accepted by Gson's String adapter and stored as "1520.3".
	 */
	@SerializedName("TotalMileage")
    private String totalMileage; // 总里程
    @SerializedName("KeyId")
    private String keyId ;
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
     * Key matching is exact and case-sensitive, so the JSON must contain "MatainNum" as written; a
     * key "matainNum" would leave this field null.
     */
    @SerializedName("MatainNum")
    private String matainNum;
    @SerializedName("IllegalNum")
    private String illegalNum;
    @SerializedName("TroubleNum")
    private String troubleNum;
    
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
     * With no annotation, Gson's default identity naming uses the field name itself, "OilCharge",
     * as the key; a FieldNamingPolicy set on the Gson instance would change that.
     */
    private String  OilCharge;// 车辆的充值油量
    
    public String getTotalMileage() {
		return totalMileage;
	}
	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}
    
    public String getKeyId() {
        return keyId;
    }
    public void setKeyId(String keyId) {
        this.keyId = keyId;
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
    public String getCarId() {
        return carId;
    }
    public void setCarId(String carId) {
        this.carId = carId;
    }
    public String getLongIdleNo() {
        return longIdleNo;
    }
    public void setLongIdleNo(String longIdleNo) {
        this.longIdleNo = longIdleNo;
    }
    public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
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
     * These accessors give the bean property oilCharge, while Gson maps the field OilCharge, so
     * the two mechanisms name the same value differently.
     */
    public String getOilCharge() {
        return OilCharge;
    }
    public void setOilCharge(String oilCharge) {
        this.OilCharge = oilCharge;
    }
	
}
