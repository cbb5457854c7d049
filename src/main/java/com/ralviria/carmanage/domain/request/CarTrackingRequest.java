/*
 * Request adding only a car id string to the inherited MethodName, with no validation.
 */
package com.ralviria.carmanage.domain.request;

/**
 * 车辆跟踪页面接口的请求
 */
public class CarTrackingRequest extends BaseRequest{
    private String CarId;

    public String getCarId() {
        return CarId;
    }

    public void setCarId(String carId) {
        CarId = carId;
    }
}
