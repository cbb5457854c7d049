/*
 * Request with KeyId, Month and CompanyId strings plus the inherited MethodName. Month is a plain
 * string whose format is whatever the caller sets, since nothing here parses it.
 */
package com.ralviria.carmanage.domain.request;

public class MileageOilByCar extends BaseRequest {

    private String KeyId;
    private String Month;
    private String CompanyId;

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }
}
