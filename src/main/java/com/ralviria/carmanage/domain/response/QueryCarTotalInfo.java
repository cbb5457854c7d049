/*
 * Holds one car's totals for a reporting period: mileage, fuel, average consumption, time, average
 * speed, and counts of hard acceleration, hard braking and sharp turns. Gson's @SerializedName
 * binds each capitalised JSON key to a camel-case field. Every value stays a String returned as
 * received.
 */
package com.ralviria.carmanage.domain.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @descption 类的描述 Response：24小时和7天月的
 */
public class QueryCarTotalInfo  implements Serializable {
	/**
	 * 车牌号码
	 */
	@SerializedName("CarNo")
	private String carNo;
	/**
	 * 总里程公里
	 */
	@SerializedName("TotalMile")
	private String totalMile;
	/**
	 * 总油量升
	 */
	@SerializedName("TotalOil")
	private String totalOil;
	/**
	 * 平均油耗100公里
	 */
	@SerializedName("TotalOilAvg")
	private String totalOilAvg;
	/**
	 * 总时间hmis
	 */
	@SerializedName("TotalTime")
	private String totalTime;
	
	/**
	 * 平均时速km/h
	 */
	@SerializedName("TAvgSpeed")
	private String avgSpeed;
	/**
	 * 急加速
	 */
	@SerializedName("TQuickStart")
	private String quickStart;
	/**
	 * 急剎車
	 */
	@SerializedName("TQuickStop")
	private String quickStop;
	/**
	 * 急轉彎
	 */
	@SerializedName("TSharpTurn")
	private String sharpTurn;
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	public String getTotalMile() {
		return totalMile;
	}
	public void setTotalMile(String totalMile) {
		this.totalMile = totalMile;
	}
	public String getTotalOil() {
		return totalOil;
	}
	public void setTotalOil(String totalOil) {
		this.totalOil = totalOil;
	}
	/**
	 * Average consumption as sent under TotalOilAvg; it is not computed here from the totals.
	 */
	public String getTotalOilAvg() {
		return totalOilAvg;
	}
	public void setTotalOilAvg(String totalOilAvg) {
		this.totalOilAvg = totalOilAvg;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	/**
	 * Read from the TAvgSpeed key, not AvgSpeed; the T prefix appears only in the JSON name.
	 */
	public String getAvgSpeed() {
		return avgSpeed;
	}
	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
	/**
	 * quickStart, quickStop and sharpTurn are likewise filled from TQuickStart, TQuickStop and
	 * TSharpTurn.
	 */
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
	public String getSharpTurn() {
		return sharpTurn;
	}
	public void setSharpTurn(String sharpTurn) {
		this.sharpTurn = sharpTurn;
	}
	
	
}
