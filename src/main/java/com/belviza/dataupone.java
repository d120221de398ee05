/*
 * Generates n fake payout records with random names, ID numbers, mobiles, amounts and order
 * numbers. The records are wrapped in the same envelope that dataup builds from a spreadsheet. The
 * two-argument form picks the account field from type, while the one-argument form always takes
 * the bank card branch. Both forms encrypt the envelope with the app secret and return the
 * ciphertext.
 */
package com.belviza;

import cn.binarywang.tools.generator.ChineseIDCardNumberGenerator;
import cn.binarywang.tools.generator.ChineseMobileNumberGenerator;
import cn.binarywang.tools.generator.ChineseNameGenerator;
import cn.binarywang.tools.generator.EmailAddressGenerator;
import cn.binarywang.tools.generator.bank.BankCardNumberGenerator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.EncryptUtil;

import java.util.LinkedHashMap;

public class dataupone {
    /**
     * @Description: 生成n笔随机数据的加密json，type决定账号类型
     *
     */

    public static String file(int n, int type) {
        String appSecret = "YOUR_APP_SECRET";
        String jsonStr = "";
        JSONArray jsons = new JSONArray();
        // An n of zero or less skips the loop and yields an empty datas array.
        for (int i = 1; i <= n; i++) {
            JSONObject json = new JSONObject(new LinkedHashMap());
            json.put("acctName", ChineseNameGenerator.getInstance().generate());
            // The amount is one of five fixed values from 0.01 to 0.05, picked uniformly.
            json.put("amount", CertNoUtil.getRandcount());
            json.put("bank", "中国银行");
            json.put("bankCardLocation", "广东省广州市");
            json.put("cardNo", ChineseIDCardNumberGenerator.getInstance().generate());
            json.put("mobile", ChineseMobileNumberGenerator.getInstance().generate());
            // Each record gets its own getRandomorder call, so order numbers differ per record
            // unless two random draws collide.
            json.put("orderNo", CertNoUtil.getRandomorder());
            json.put("papersType", "ID_CARD");
            json.put("pmtType", "PAYMENT");
            json.put("remark", "测试API代发waha");


            // A type of 1 or any unlisted value gives a bank card number, 2 gives an email, 3 a
            // mobile, 4 a 16-digit 2088-prefixed uid and 5 an openid. Cases 3 to 5 write the key
            // accNo, while the others write acctNo.
            switch (type) {
                case 1:
                    json.put("acctNo", BankCardNumberGenerator.getInstance().generate());
                    break;
                case 2:
                    json.put("acctNo", EmailAddressGenerator.getInstance().generate());
                    break;
                case 3:
                    json.put("accNo", ChineseMobileNumberGenerator.getInstance().generate());
                    break;
                case 4:
                    json.put("accNo", CertNoUtil.getRandUid());
                    break;
                case 5:
                    json.put("accNo", CertNoUtil.gerRandopenid());
                    break;
                default:
                    json.put("acctNo", BankCardNumberGenerator.getInstance().generate());
                    break;
            }
            jsons.add(json);

        }
        // The envelope is built the same way as in dataup, with an empty cmd and a fixed
        // notifyUrls value.
        jsonStr = "{\"datas\":" + jsons.toJSONString() + "," + "\"cmd\":\"\",\"notifyUrls\":\"http://localhost:8080/notify\"}";
        jsonStr = EncryptUtil.encryptJson(appSecret, jsonStr);

        return jsonStr;
    }

    /**
     * Produces the same records as file(n, type) with the account type fixed at bank card.
     */
    public static String file(int n) {
        String jsonStr = "";
        JSONArray jsons = new JSONArray();
        for (int i = 1; i <= n; i++) {
            JSONObject json = new JSONObject(new LinkedHashMap());
            json.put("acctName", ChineseNameGenerator.getInstance().generate());
            json.put("amount", CertNoUtil.getRandcount());
            json.put("bank", "中国银行");
            json.put("bankCardLocation", "广东省广州市");
            json.put("cardNo", ChineseIDCardNumberGenerator.getInstance().generate());
            json.put("mobile", ChineseMobileNumberGenerator.getInstance().generate());
            json.put("orderNo", CertNoUtil.getRandomorder());
            json.put("papersType", "ID_CARD");
            json.put("pmtType", "PAYMENT");
            json.put("remark", "测试API代发waha");
            // The constant selector always takes case 1, so every record gets a bank card number
            // under acctNo and the remaining cases are never reached.
            switch (1) {
                case 1:
                    json.put("acctNo", BankCardNumberGenerator.getInstance().generate());
                    break;
                case 2:
                    json.put("acctNo", EmailAddressGenerator.getInstance().generate());
                    break;
                case 3:
                    json.put("accNo", ChineseMobileNumberGenerator.getInstance().generate());
                    break;
                case 4:
                    json.put("accNo", CertNoUtil.getRandUid());
                    break;
                case 5:
                    json.put("accNo", CertNoUtil.gerRandopenid());
                    break;
                default:
                    json.put("acctNo", BankCardNumberGenerator.getInstance().generate());
                    break;
            }


            jsons.add(json);

        }
        jsonStr = "{\"datas\":" + jsons.toJSONString() + "," + "\"cmd\":\"\",\"notifyUrls\":\"http://localhost:8080/notify\"}";
        jsonStr = EncryptUtil.encryptJson("YOUR_APP_SECRET", jsonStr);
        return jsonStr;
    }

}
