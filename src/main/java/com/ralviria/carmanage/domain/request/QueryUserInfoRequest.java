/*
 * Request adding one user id string to the inherited MethodName, stored by the setter without
 * checks.
 */
package com.ralviria.carmanage.domain.request;

/**
 * 查询用户信息的请求参数类
 */
public class QueryUserInfoRequest extends BaseRequest {
    /**
     * 用户id
     */
    private String UserId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
