/*
 * Holds one paged result of watched cars: a result code, total record count, page count, current
 * page number and a list of DataListBean rows. Each row is a flat set of string fields for one car
 * with getters and setters and no logic. Neither class implements Serializable, and every row
 * value, speed included, stays an unparsed string.
 */
package com.ralviria.entity;

import java.util.List;

public class WatchCarBean {

    /**
     * resultCode is a string, so any check on it must compare text; nothing here interprets it.
     */
    private String resultCode;
    /**
     * totalRecordNum, pages and pageNo start at zero and are never checked against each other or
     * against the list size.
     */
    private int totalRecordNum;
    private int pages;
    private int pageNo;
    private List<DataListBean> dataList;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public int getTotalRecordNum() {
        return totalRecordNum;
    }

    public void setTotalRecordNum(int totalRecordNum) {
        this.totalRecordNum = totalRecordNum;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Declared static, so rows can be created without an enclosing WatchCarBean instance.
     */
    public static class DataListBean {

        /**
         * Field names mix capitalised and lower-case forms, and each getter and setter follows its
         * field's own spelling, so renaming a field means renaming its accessors in step.
         */
        private String CarId;
        private String CarNo;
        private String TERMCOMPANY;
        private String key_id;
        private String COMESOLARID;
        private String GROUPNAME;
        /**
         * last_speed is text; a caller needing a number must parse it and handle null or
         * non-numeric values.
         */
        private String last_speed;
        private String status;
        private String obd;
        private String ignition;
        private String IsUse;
        private String locFlag;

        public String getCarId() {
            return CarId;
        }

        /**
         * The parameter carId differs in case from the field CarId, so the assignment needs no
         * this prefix; setCarNo works the same way.
         */
        public void setCarId(String carId) {
            CarId = carId;
        }

        public String getCarNo() {
            return CarNo;
        }

        public void setCarNo(String carNo) {
            CarNo = carNo;
        }

        public String getTERMCOMPANY() {
            return TERMCOMPANY;
        }

        public void setTERMCOMPANY(String TERMCOMPANY) {
            this.TERMCOMPANY = TERMCOMPANY;
        }

        public String getKey_id() {
            return key_id;
        }

        public void setKey_id(String key_id) {
            this.key_id = key_id;
        }

        public String getCOMESOLARID() {
            return COMESOLARID;
        }

        public void setCOMESOLARID(String COMESOLARID) {
            this.COMESOLARID = COMESOLARID;
        }

        public String getGROUPNAME() {
            return GROUPNAME;
        }

        public void setGROUPNAME(String GROUPNAME) {
            this.GROUPNAME = GROUPNAME;
        }

        public String getLast_speed() {
            return last_speed;
        }

        public void setLast_speed(String last_speed) {
            this.last_speed = last_speed;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getObd() {
            return obd;
        }

        public void setObd(String obd) {
            this.obd = obd;
        }

        public String getIgnition() {
            return ignition;
        }

        public void setIgnition(String ignition) {
            this.ignition = ignition;
        }

        public String getIsUse() {
            return IsUse;
        }

        public void setIsUse(String IsUse) {
            this.IsUse = IsUse;
        }

        public String getLocFlag() {
            return locFlag;
        }

        public void setLocFlag(String locFlag) {
            this.locFlag = locFlag;
        }
    }
}
