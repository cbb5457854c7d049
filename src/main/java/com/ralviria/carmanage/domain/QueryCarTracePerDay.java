/*
 * Pairs one KeyId's day totals for oil, mileage and average oil with a list of
 * QueryCarTracePerDayData entries. Every value is a String passed through its accessors without
 * parsing or validation.
 */
package com.ralviria.carmanage.domain;

import java.util.List;

public class QueryCarTracePerDay {

    /**
     * The setters follow bean naming, so the property names are keyId, dayTripOil and so on, while
     * the capitalized field names are KeyId, DayTripOil; field-based and property-based mappers
     * see different names.
     */
    private String resultCode;
    private String KeyId;
    private String DayTripOil;
    private String DayTripMileage;
    private String DayOilAverage;
    private List<QueryCarTracePerDayData> Data;
    public String getResultCode() {
        return resultCode;
    }
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public String getKeyId() {
        return KeyId;
    }
    public void setKeyId(String keyId) {
        KeyId = keyId;
    }
    public String getDayTripOil() {
        return DayTripOil;
    }
    public void setDayTripOil(String dayTripOil) {
        DayTripOil = dayTripOil;
    }
    public String getDayTripMileage() {
        return DayTripMileage;
    }
    public void setDayTripMileage(String dayTripMileage) {
        DayTripMileage = dayTripMileage;
    }
    public String getDayOilAverage() {
        return DayOilAverage;
    }
    public void setDayOilAverage(String dayOilAverage) {
        DayOilAverage = dayOilAverage;
    }

    /**
     * Hands back the stored list itself, so changes made through the returned list show up in this
     * object; it is null until setData runs.
     */
    public List<QueryCarTracePerDayData> getData() {
        return Data;
    }
    public void setData(List<QueryCarTracePerDayData> data) {
        Data = data;
    }
}
