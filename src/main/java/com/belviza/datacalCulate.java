/*
 * Builds one payout record from fixed account data and a 30-character order number made by two
 * getRandomorder calls. The record is serialized in insertion order and returned encrypted with
 * the app secret.
 */
package com.belviza;

import com.alibaba.fastjson.JSONObject;
import com.example.EncryptUtil;

import java.util.LinkedHashMap;

public class datacalCulate {
    public static String file() {
        String jsonStr="";
       String appSecret="YOUR_APP_SECRET";
        JSONObject json=new JSONObject(new LinkedHashMap() );
        json.put("orderNo",CertNoUtil.getRandomorder()+CertNoUtil.getRandomorder());
        json.put("acctName","张三三");
        json.put("papersType","ID_CARD");
        json.put("acctNo","19900000000");
        json.put("amount","10");

        jsonStr=json.toJSONString();

        jsonStr=EncryptUtil.encryptJson(appSecret,jsonStr);
        return jsonStr;
    }
}
