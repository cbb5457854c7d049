/*
 * Request holding three strings (a login name, a phone number and a company name) alongside the
 * inherited MethodName. None is checked, so an empty or null value is stored as given.
 */
package com.ralviria.carmanage.domain.request;

public class FindPasswordRequest extends BaseRequest {
    private String LoginName;
    private String UserPhone;
    private String CompanyName;

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }
}
