/*
 * Holds one car-use record parsed by Gson. It carries the car and department, the driver, user and
 * applicant, the trip places and times, charge, mileage, ratings and status flags. Every JSON key
 * except resultCode is bound with @SerializedName. Every value is kept as a String, so callers
 * parse numbers and times themselves. It implements Serializable, so a whole record can be written
 * with Java serialization.
 */
package com.ralviria.carmanage.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BizDataOfCar implements Serializable {
	/**
	 * Gson matches these annotation values to JSON keys exactly, including case. A field can be
	 * renamed freely, but editing an annotation value stops that field from being filled.
	 */
	@SerializedName("CARID")
	private String carId;
	@SerializedName("DeptId")
	private String deptId;
	@SerializedName("DeptName")
	private String deptName;
	@SerializedName("CARNO")
	private String carNo;
	@SerializedName("DRIVERNAME")
	private String driverName;
	@SerializedName("DRIVERID")
	private String driverId;
	@SerializedName("PlaceType")
	private String placeType;
	@SerializedName("StartPlace")
	private String startPlace;
	@SerializedName("ToPlace")
	private String toPlace;
	/**
	 * The planned times, like the actual times below, keep the raw strings the server sends; their
	 * format is not checked here.
	 */
	@SerializedName("PreUseTime")
	private String preUseTime;
	@SerializedName("PreReturnTime")
	private String preReturnTime;
	@SerializedName("RealUseTime")
	private String realUseTime;
	@SerializedName("UseEndTime")
	private String useEndTime;
	@SerializedName("UseReason")
	private String useReason;
	@SerializedName("CHARGE")
	private String charge;
	@SerializedName("MILEAGE")
	private String mileage;
	/**
	 * The rating fields are strings too, so a missing key leaves them null rather than zero.
	 */
	@SerializedName("FACEGRADE")
	private String faceGrade;
	@SerializedName("SERVICEGRADE")
	private String serviceGrade;
	/**
	 * The key is spelled WORKGRAD, and the field and its accessors follow it as workGrad.
	 */
	@SerializedName("WORKGRAD")
	private String workGrad;
	@SerializedName("MAINTAINGRADE")
	private String maintainGrade;
	@SerializedName("TOTALGRADE")
	private String totalGrade;
	@SerializedName("UserID")
	private String userID;
	@SerializedName("UserName")
	private String userName;
	@SerializedName("UserMobile")
	private String userMobile;
	@SerializedName("ApplyId")
	private String applyId;
	@SerializedName("ApplyName")
	private String applyName;
	@SerializedName("ApplyMobile")
	private String applyMobile;
	@SerializedName("DRIVERPHONE")
	private String driverPhone;
	
	/**
	 * These two fields keep the capitalised spelling of their JSON keys, and their accessors are
	 * getIsEvaluate and getCancle.
	 */
	@SerializedName("IsEvaluate")
	private String IsEvaluate;
	@SerializedName("Cancle")
	private String Cancle;
	
	@SerializedName("ImageName")
	private String imageName;
	/**
	 * The ISOBD key is read into isobd, whose getter and setter sit at the end of the class.
	 */
	@SerializedName("ISOBD")
	private String isobd;
	//是否评分过
	@SerializedName("Estimate")
	private String estimate;
	//评论规则是否开启
	@SerializedName("Estimaterule")
	private String estimaterule;
	
	/**
	 * This field has no annotation, so Gson matches it by the field name itself, as the key
	 * resultCode.
	 */
	private String resultCode;

	public String getCancle() {
		return Cancle;
	}

	/**
	 * The parameter is named cancel, but the value goes to the Cancle field, which is filled from
	 * the Cancle key.
	 */
	public void setCancle(String cancel) {
		this.Cancle = cancel;
	}

	public String getIsEvaluate() {
		return IsEvaluate;
	}

	public void setIsEvaluate(String isEvaluate) {
		IsEvaluate = isEvaluate;
	}

	public String getEstimaterule() {
		return estimaterule;
	}

	public void setEstimaterule(String estimaterule) {
		this.estimaterule = estimaterule;
	}

	public String getEstimate() {
		return estimate;
	}

	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}

	public String getDriverPhone() {
		return driverPhone;
	}
	
	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	/**
	 * resultCode is a plain String, and it stays null when the JSON has no resultCode key.
	 */
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getPreUseTime() {
		return preUseTime;
	}

	public void setPreUseTime(String preUseTime) {
		this.preUseTime = preUseTime;
	}

	public String getPreReturnTime() {
		return preReturnTime;
	}

	public void setPreReturnTime(String preReturnTime) {
		this.preReturnTime = preReturnTime;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public String getToPlace() {
		return toPlace;
	}

	public void setToPlace(String toPlace) {
		this.toPlace = toPlace;
	}

	public String getPlaceType() {
		return placeType;
	}

	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUseReason() {
		return useReason;
	}

	public void setUseReason(String useReason) {
		this.useReason = useReason;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getServiceGrade() {
		return serviceGrade;
	}

	public void setServiceGrade(String serviceGrade) {
		this.serviceGrade = serviceGrade;
	}

	public String getFaceGrade() {
		return faceGrade;
	}

	public void setFaceGrade(String faceGrade) {
		this.faceGrade = faceGrade;
	}

	public String getWorkGrad() {
		return workGrad;
	}

	public void setWorkGrad(String workGrad) {
		this.workGrad = workGrad;
	}

	public String getMaintainGrade() {
		return maintainGrade;
	}

	public void setMaintainGrade(String maintainGrade) {
		this.maintainGrade = maintainGrade;
	}

	public String getTotalGrade() {
		return totalGrade;
	}

	public void setTotalGrade(String totalGrade) {
		this.totalGrade = totalGrade;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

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

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getRealUseTime() {
		return realUseTime;
	}

	public void setRealUseTime(String realUseTime) {
		this.realUseTime = realUseTime;
	}

	public String getUseEndTime() {
		return useEndTime;
	}

	public void setUseEndTime(String useEndTime) {
		this.useEndTime = useEndTime;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getApplyMobile() {
		return applyMobile;
	}

	public void setApplyMobile(String applyMobile) {
		this.applyMobile = applyMobile;
	}
	
	/**
	 * Returned exactly as received; the caller decides which values count as yes.
	 */
	public String getIsobd() {
		return isobd;
	}

	public void setIsobd(String isobd) {
		this.isobd = isobd;
	}
}
