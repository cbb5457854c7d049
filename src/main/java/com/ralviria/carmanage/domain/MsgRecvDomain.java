/*
 * Holds a latitude and longitude as doubles plus speed, direction and a time value as strings,
 * behind plain get/set pairs that store and return values unchanged.
 */
package com.ralviria.carmanage.domain;

import java.io.Serializable;

public class MsgRecvDomain implements Serializable {
    
    /**
     * Primitive double, so an unset coordinate reads 0.0 rather than null, and a caller cannot
     * tell a never-set value from a real zero.
     */
    private double MsgLatitude;
    private double MsgLongitude;
    /**
     * Speed, direction and time stay unparsed and are null until set, because this class does no
     * number or date conversion of its own.
     */
    private String MsgSpeed;
    private String MsgDirection;
    private String MsgTimeNew;
    
    public double getMsgLatitude() {
        return MsgLatitude;
    }
    public void setMsgLatitude(double msgLatitude) {
        MsgLatitude = msgLatitude;
    }
    public double getMsgLongitude() {
        return MsgLongitude;
    }
    
    public void setMsgLongitude(double msgLongitude) {
        MsgLongitude = msgLongitude;
    }
    public String getMsgSpeed() {
        return MsgSpeed;
    }
    public void setMsgSpeed(String msgSpeed) {
        MsgSpeed = msgSpeed;
    }
    public String getMsgDirection() {
        return MsgDirection;
    }
    public void setMsgDirection(String msgDirection) {
        MsgDirection = msgDirection;
    }
    public String getMsgTimeNew() {
        return MsgTimeNew;
    }
    public void setMsgTimeNew(String msgTimeNew) {
        MsgTimeNew = msgTimeNew;
    }
    

}
