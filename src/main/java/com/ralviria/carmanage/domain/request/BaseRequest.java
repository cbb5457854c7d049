/*
 * Holds the protected MethodName string that every request class extending it inherits.
 */
package com.ralviria.carmanage.domain.request;

/**
 * 请求类的基本抽象
 * 主要包含一些字段
 */
public class BaseRequest {
    protected String MethodName;

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String methodName) {
        MethodName = methodName;
    }
}
