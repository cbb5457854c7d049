/*
 * Bundles the statistics reported for a single driver. These cover identity and contact, vehicles
 * used, GPS and confirmed mileage, service grade, city trips, overtime split by day type, fuel,
 * total time, and counts of driving events. Every value is a String passed straight through its
 * getter and setter, with no parsing, totals or defaults. Any summing, ranking or formatting
 * happens in the calling code after it converts the text.
 */
package com.ralviria.carmanage.domain;

import java.io.Serializable;

/**
 * Serialization works because every field is a String. Adding a field of a non-serializable type
 * would make writing an instance fail with NotSerializableException.
 */
public class DriverStatistics implements Serializable{ //输出数据结构
    private String DriverId; //司机Id
    private String DriverName;//司机姓名
    private String HeadUrl;//司机头像
    private String DriverMobile;//司机手机
    /**
     * Counts and mileages are kept as text, so any caller doing arithmetic must parse them and
     * handle null or non-numeric values.
     */
    private String UseNum;//使用车辆数
    private String GpsMile;//Gps里程
    private String ConfirmMile;//确认里程
    private String ServiceGrade;//服务等级
    private String OutCityNum;//出城次数
    private String InCityNum;
    /**
     * The overtime is split across three fields and no total is stored. A caller wanting the
     * overall figure must parse and add all three.
     */
    private String OverWorkDay;//加班时长:天
    private String OverWorkWeekend;//加班时长:周末
    private String OverWorkHoliday;//加班时长:节假日
    private String TotalOil;//耗油量
    private String TotalTime; //累计时长
    /**
     * These event counters carry the same names as quickStart, quickStop, speedNotEqual, longIdle
     * and neutralTaxing in HAllCarInfo, but here the fields are capitalized.
     */
    private String QuickStart; //急加速
    private String QuickStop; //急减速
    private String SharpTurn; //急转弯
    private String HighSpeed; //高速
    private String SpeedNotEqual; //速度不等
    private String LongIdle; //长怠速
    private String NeutralTaxing; //空档滑行


    /**
     * The getters return stored values as is, so a field that was never set comes back as null,
     * with no "0" fallback.
     */
    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        HeadUrl = headUrl;
    }

    public String getDriverMobile() {
        return DriverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        DriverMobile = driverMobile;
    }

    public String getUseNum() {
        return UseNum;
    }

    public void setUseNum(String useNum) {
        UseNum = useNum;
    }

    public String getGpsMile() {
        return GpsMile;
    }

    public void setGpsMile(String gpsMile) {
        GpsMile = gpsMile;
    }

    public String getConfirmMile() {
        return ConfirmMile;
    }

    public void setConfirmMile(String confirmMile) {
        ConfirmMile = confirmMile;
    }

    public String getServiceGrade() {
        return ServiceGrade;
    }

    public void setServiceGrade(String serviceGrade) {
        ServiceGrade = serviceGrade;
    }

    public String getInCityNum() {
        return InCityNum;
    }

    public void setInCityNum(String inCityNum) {
        InCityNum = inCityNum;
    }

    public String getOutCityNum() {
        return OutCityNum;
    }

    public void setOutCityNum(String outCityNum) {
        OutCityNum = outCityNum;
    }

    public String getOverWorkDay() {
        return OverWorkDay;
    }

    public void setOverWorkDay(String overWorkDay) {
        OverWorkDay = overWorkDay;
    }

    public String getOverWorkWeekend() {
        return OverWorkWeekend;
    }

    public void setOverWorkWeekend(String overWorkWeekend) {
        OverWorkWeekend = overWorkWeekend;
    }

    public String getOverWorkHoliday() {
        return OverWorkHoliday;
    }

    public void setOverWorkHoliday(String overWorkHoliday) {
        OverWorkHoliday = overWorkHoliday;
    }

    public String getTotalOil() {
        return TotalOil;
    }

    public void setTotalOil(String totalOil) {
        TotalOil = totalOil;
    }

    public String getTotalTime() {
        return TotalTime;
    }

    public void setTotalTime(String totalTime) {
        TotalTime = totalTime;
    }

    public String getQuickStart() {
        return QuickStart;
    }

    public void setQuickStart(String quickStart) {
        QuickStart = quickStart;
    }

    public String getQuickStop() {
        return QuickStop;
    }

    public void setQuickStop(String quickStop) {
        QuickStop = quickStop;
    }

    public String getSharpTurn() {
        return SharpTurn;
    }

    public void setSharpTurn(String sharpTurn) {
        SharpTurn = sharpTurn;
    }

    public String getHighSpeed() {
        return HighSpeed;
    }

    public void setHighSpeed(String highSpeed) {
        HighSpeed = highSpeed;
    }

    public String getSpeedNotEqual() {
        return SpeedNotEqual;
    }

    public void setSpeedNotEqual(String speedNotEqual) {
        SpeedNotEqual = speedNotEqual;
    }

    public String getLongIdle() {
        return LongIdle;
    }

    public void setLongIdle(String longIdle) {
        LongIdle = longIdle;
    }

    public String getNeutralTaxing() {
        return NeutralTaxing;
    }

    public void setNeutralTaxing(String neutralTaxing) {
        NeutralTaxing = neutralTaxing;
    }
}
