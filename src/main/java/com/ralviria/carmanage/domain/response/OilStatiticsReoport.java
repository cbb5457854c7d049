/*
 * Holds one dated row of trip mileage, fuel used, average consumption and trip time, all kept as
 * text.
 */
package com.ralviria.carmanage.domain.response;

import java.io.Serializable;

/**
 * 类描述：油耗
 */
public class OilStatiticsReoport implements Serializable {
    /**
     * 报表日期
     */
    private String ReportDate;
    /**
     * 行程里程km
     */
    private String TripMile;
    /**
     * 行程油耗L
     */
    private String TripOil;
    /**
     * 平均油耗L/100km
     */
    private String TripOilAvg;
    /**
     * 行程时间--由接口返回（行程时间）格式为：h小时min分钟s秒
     */
    private String TripTime;

    public String getReportDate() {
        return ReportDate;
    }

    public void setReportDate(String reportDate) {
        ReportDate = reportDate;
    }

    public String getTripMile() {
        return TripMile;
    }

    public void setTripMile(String tripMile) {
        TripMile = tripMile;
    }

    public String getTripOil() {
        return TripOil;
    }

    public void setTripOil(String tripOil) {
        TripOil = tripOil;
    }

    /**
     * The average per 100 km comes from the server; it is not recomputed here from TripMile and
     * TripOil.
     */
    public String getTripOilAvg() {
        return TripOilAvg;
    }

    public void setTripOilAvg(String tripOilAvg) {
        TripOilAvg = tripOilAvg;
    }

    /**
     * Returned in the formatted text the interface produced. It cannot be summed or compared as a
     * number without parsing it back.
     */
    public String getTripTime() {
        return TripTime;
    }

    public void setTripTime(String tripTime) {
        TripTime = tripTime;
    }
}
