/*
 * Carries one driver's over-time record as a result code, driver id and name, type, start date,
 * time value and end date, all Strings stored and returned unchanged.
 */
package com.ralviria.carmanage.domain;

public class QueryOverTime 
{

    private String resultCode;//请求信息返回值
    private String DriverId; //司机编号
    private String DriverName; //司机姓名
    private String OverType; //超时类型
    /**
     * The date and time values are free text with no format or order check, so an end date earlier
     * than OverDate is kept exactly as given.
     */
    private String OverDate;
    private String OverTime;
    private String OverEndDate;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public String getResultCode() {
        return resultCode;
    }
    /**
     * The parameter has the same name as the field, so the this. prefix is required; without it
     * the parameter would be assigned to itself and the field would stay null.
     */
    public void setDriverId(String DriverId) {
        this.DriverId = DriverId;
    }
    public String getDriverId() {
        return DriverId;
    }
    public void setDriverName(String DriverName) {
        this.DriverName = DriverName;
    }
    public String getDriverName() {
        return DriverName;
    }
    public void setOverType(String OverType) {
        this.OverType = OverType;
    }
    public String getOverType() {
        return OverType;
    }
    public void setOverDate(String OverDate) {
        this.OverDate = OverDate;
    }
    public String getOverDate() {
        return OverDate;
    }
    public void setOverTime(String OverTime) {
        this.OverTime = OverTime;
    }
    public String getOverTime() {
        return OverTime;
    }
    public void setOverEndDate(String OverEndDate) {
        this.OverEndDate = OverEndDate;
    }
    public String getOverEndDate() {
        return OverEndDate;
    }
    
}
