/*
 * Encrypts and decrypts text with Blowfish in ECB mode with PKCS5 padding, using the UTF-8 bytes
 * of the secret as the key and Base64 for the ciphertext. Each public method builds a fresh Cipher
 * through cipher(), so no state is shared between calls.
 */
package com.example;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description: Blowfish加解密，密钥为appSecret，密文为Base64
 *
 */
public class BlowfishUtils {

    private static final String ALGORITHM = "Blowfish";
    /**
     * ECB encrypts each 8-byte block on its own, so no IV is needed and the same text under the
     * same secret always gives the same ciphertext.
     */
    private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

    //加密，返回Base64密文
    public static String encrypt(String key, String value) throws Exception {
        // Padding rounds the output up to a multiple of 8 bytes: a 5-byte input becomes 8 bytes,
        // which Base64 writes as 12 characters.
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    //解密Base64密文
    public static String decrypt(String key, String value) throws Exception {
        // A different secret either fails the padding check with BadPaddingException or yields
        // other bytes.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(value));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key length is the secret's UTF-8 byte count, not its character count.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        return cipher;
    }
}
