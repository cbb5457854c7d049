/*
 * Seeds each request parameter map with blank username and password entries; setReqData adds or
 * replaces the reqData entry.
 */
package com.ralviria.carmanage.domain.request;

import java.util.HashMap;

/**
 * @Title: IHashMap.java <br>
 * @Description: 在进行接口请求时，上行HashMap存储一个基础封包 <br>
 */
public class IHashMap extends HashMap<String, Object> {

    public IHashMap() {
        put("username", "");
        put("password", "");
    }
    
    public void setReqData(String reqData) {
        put("reqData", reqData);
    }
}
