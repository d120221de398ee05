/*
 * Encrypts a JSON payload with the app secret through BlowfishUtils, turning any failure into a
 * printed stack trace and a null result.
 */
package com.example;

/**
 * @Description: 代发接口报文加密
 *
 */
public class EncryptUtil {

    //用appSecret加密json报文，失败时返回null
    public static String encryptJson(String appSecret, String json) {
        try {
            return BlowfishUtils.encrypt(appSecret, json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
