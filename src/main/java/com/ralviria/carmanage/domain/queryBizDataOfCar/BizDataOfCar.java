/*
 * Holds one record of car business data as plain String fields, with each @SerializedName
 * annotation telling Gson which JSON key fills which field. Gson can create an instance through
 * the public no-argument constructor and fill the annotated fields, and callers read them through
 * the getters. Setters also allow a record to be built or changed by hand. Nothing is parsed,
 * checked or derived here: times, mileage, charge and grades stay as raw strings, and a key absent
 * from the JSON leaves its field null. Implementing Serializable lets instances go through
 * standard Java serialization.
 */
package com.ralviria.carmanage.domain.queryBizDataOfCar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BizDataOfCar implements Serializable{
    /**
     * 申请id
     */
    @SerializedName("ApplyId")
    private String applyId;
    /**
     * 申请名字
     */
    @SerializedName("ApplyName")
    private String applyName;

    /**
     * 申请手机号
     */
    @SerializedName("ApplyMobile")
    private String applyMobile;

    /**
     * Kept as the raw string from the JSON with no date format assumed, so code that compares or
     * sorts times has to parse the value itself.
     */
    @SerializedName("PreUseTime")
    private String preUseTime;

    @SerializedName("PreReturnTime")
    private String preReturnTime;

    @SerializedName("StartPlace")
    private String startPlace;

    @SerializedName("ToPlace")
    private String toPlace;

    @SerializedName("PlaceType")
    private String placeType;

    /**
     * The record holds two people: the applicant (ApplyId, ApplyName, ApplyMobile) and the user
     * (UserID, UserName, UserMobile). Note the upper-case ID in this key, unlike ApplyId and
     * DeptId.
     */
    @SerializedName("UserID")
    private String userID;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("UseReason")
    private String useReason;

    @SerializedName("UserMobile")
    private String userMobile;

    @SerializedName("DeptId")
    private String deptId;

    @SerializedName("DeptName")
    private String deptName;

    @SerializedName("RealUseTime")
    private String realUseTime;

    @SerializedName("UseEndTime")
    private String useEndTime;

    /**
     * From here on the JSON keys are upper case (MILEAGE, CHARGE, the grade keys, DRIVERID, CARID
     * and so on) instead of the PascalCase used above. Gson matches keys case-sensitively, so each
     * annotation value must equal the incoming key exactly. The Java field names can be renamed
     * freely.
     */
    @SerializedName("MILEAGE")
    private String mileage;

    @SerializedName("CHARGE")
    private String charge;

    /**
     * Grades arrive as strings. Any arithmetic or ranking on them needs parsing first, and a
     * missing key leaves the value null.
     */
    @SerializedName("FACEGRADE")
    private String faceGrade;

    @SerializedName("MAINTAINGRADE")
    private String maintainGrade;

    @SerializedName("SERVICEGRADE")
    private String serviceGrade;

    /**
     * The key stands as WORKGRAD, unlike the other grade keys that end in GRADE. Changing the
     * annotation to match them would leave this field null for data that sends WORKGRAD.
     */
    @SerializedName("WORKGRAD")
    private String workGrad;

    @SerializedName("TOTALGRADE")
    private String totalGrade;

    @SerializedName("DRIVERID")
    private String driverId;

    @SerializedName("DRIVERNAME")
    private String driverName;

    @SerializedName("CARID")
    private String carId;

    @SerializedName("CARNO")
    private String carNo;

    /**
     * Held as a string, so whatever flag meaning the value carries is decided by the reader, not
     * here.
     */
    @SerializedName("ISOBD")
    private String isobd;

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

    /**
     * Keeps a public no-argument constructor available for Gson to create instances before filling
     * fields. The super() call only reaches Object.
     */
    public BizDataOfCar() {
        super();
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

    public String getIsobd() {
        return isobd;
    }

    public void setIsobd(String isobd) {
        this.isobd = isobd;
    }
}
