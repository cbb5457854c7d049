/*
 * Request adding a single From string to the inherited MethodName, which the setter stores
 * unchecked.
 */
package com.ralviria.carmanage.domain.request;

/**
 * 版本检测请求参数
 */
public class CheckVersionRequest extends BaseRequest {
    /**
     *　该接口请求类的通用的属性
     */
    private String From;

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }
}
