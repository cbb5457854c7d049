/*
 * Adds overall trip totals to ResponseMoudle2, typed with OilStatiticsReoport, so one response
 * carries the totals next to the per-row reports.
 */
package com.ralviria.carmanage.domain.response;

/**
 * 类描述：油耗统计Response
 */
public class OilStatiticsResponse extends ResponseMoudle2<OilStatiticsReoport> {
    /**
     * 总行程里程_公里
     */
    private String TotalMile;
    /**
     * 总行程油耗_升
     */
    private String TotalOil;
    /**
     * 总行程平均百公里油耗
     */
    private String TotalOilAvg;
    /**
     * 总行程时间-由接口返回（总行程时间）格式为：h小时min分钟s秒
     */
    private String TotalTime;

    public String getTotalMile() {
        return TotalMile;
    }

    public void setTotalMile(String totalMile) {
        TotalMile = totalMile;
    }

    public String getTotalOil() {
        return TotalOil;
    }

    public void setTotalOil(String totalOil) {
        TotalOil = totalOil;
    }

    /**
     * This is the server's figure; it is not derived here from TotalMile and TotalOil.
     */
    public String getTotalOilAvg() {
        return TotalOilAvg;
    }

    public void setTotalOilAvg(String totalOilAvg) {
        TotalOilAvg = totalOilAvg;
    }

    /**
     * Formatted text like each row's TripTime, so it is not a number.
     */
    public String getTotalTime() {
        return TotalTime;
    }

    public void setTotalTime(String totalTime) {
        TotalTime = totalTime;
    }

}
