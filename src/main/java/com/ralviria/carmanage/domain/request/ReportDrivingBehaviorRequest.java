/*
 * Request adding company id and month strings to the inherited MethodName.
 */
package com.ralviria.carmanage.domain.request;

public class ReportDrivingBehaviorRequest extends BaseRequest {

    private String CompanyId;
    private String Month;

    public String getCompanyId() {
        return CompanyId;
    }

    /**
     * The parameter shadows the field, so without this. the assignment would only set the
     * parameter itself.
     */
    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }
}
