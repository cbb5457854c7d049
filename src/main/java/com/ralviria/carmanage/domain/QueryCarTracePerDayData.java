/*
 * Describes one trip entry of a day's trace: begin and end time and place, mileage, oil, averages,
 * stop time and a coordinate pair, all as Strings behind plain accessors. It is the element type
 * of the list that QueryCarTracePerDay holds, and unlike that holder it implements Serializable.
 */
package com.ralviria.carmanage.domain;

import java.io.Serializable;

public class QueryCarTracePerDayData implements Serializable {
    

    /**
     * Every field starts null and stays null until set, and nothing checks that BeginTime precedes
     * EndTime or that the mileage and oil values are numeric, so whoever fills the object must
     * keep those rules.
     */
    private String BeginTime;
    private String StartPlace;
    private String EndTime;
    private String ArrivePlace;
    private String TripMileage;
    private String TripOil;
    /**
     * TripOilAvg is stored on its own rather than computed from TripOil and TripMileage, so
     * setting one of them does not update the others.
     */
    private String TripOilAvg;
    private String TripAvgSpeed;
    private String StopTime;
    /**
     * Coordinates here are Strings, unlike the doubles in MsgRecvDomain, so copying a point across
     * needs parsing: Double.parseDouble("31.2") gives 31.2, a non-numeric string throws
     * NumberFormatException and null throws NullPointerException.
     */
    private String MsgLongitude;
    private String MsgLatitude;
    public String getMsgLongitude() {
        return MsgLongitude;
    }
    public void setMsgLongitude(String msgLongitude) {
        MsgLongitude = msgLongitude;
    }
    public String getMsgLatitude() {
        return MsgLatitude;
    }
    public void setMsgLatitude(String msgLatitude) {
        MsgLatitude = msgLatitude;
    }
    public String getBeginTime() {
        return BeginTime;
    }
    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }
    public String getStartPlace() {
        return StartPlace;
    }
    public void setStartPlace(String startPlace) {
        StartPlace = startPlace;
    }
    public String getEndTime() {
        return EndTime;
    }
    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
    public String getArrivePlace() {
        return ArrivePlace;
    }
    public void setArrivePlace(String arrivePlace) {
        ArrivePlace = arrivePlace;
    }
    public String getTripMileage() {
        return TripMileage;
    }
    public void setTripMileage(String tripMileage) {
        TripMileage = tripMileage;
    }
    public String getTripOil() {
        return TripOil;
    }
    public void setTripOil(String tripOil) {
        TripOil = tripOil;
    }
    public String getTripOilAvg() {
        return TripOilAvg;
    }
    public void setTripOilAvg(String tripOilAvg) {
        TripOilAvg = tripOilAvg;
    }
    public String getTripAvgSpeed() {
        return TripAvgSpeed;
    }
    public void setTripAvgSpeed(String tripAvgSpeed) {
        TripAvgSpeed = tripAvgSpeed;
    }
    public String getStopTime() {
        return StopTime;
    }
    public void setStopTime(String stopTime) {
        StopTime = stopTime;
    }
    
}
