/*
 * Request carrying a car id and a PerDate string on top of the inherited MethodName, both stored
 * as given without checks.
 */
package com.ralviria.carmanage.domain.request;

public class CarStopPositionRequest extends BaseRequest{
    private String CarId;
    private String PerDate;

    public String getCarId() {
        return CarId;
    }

    public void setCarId(String carId) {
        CarId = carId;
    }

    public String getPerDate() {
        return PerDate;
    }

    public void setPerDate(String perDate) {
        PerDate = perDate;
    }
}
