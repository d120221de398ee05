/*
 * Checks that BlowfishUtils round-trips text under one secret but not under another, and that the
 * output of EncryptUtil's wrapper decrypts to the same JSON while a failing secret gives null.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class PayloadEncryptionTest {

    private static final String SECRET = "YOUR_APP_SECRET";

    @Test
    public void blowfishRoundTripNeedsTheSameSecret() throws Exception {
        // Chinese characters make the UTF-8 conversion on both sides part of the round trip.
        String text = "测试API代发waha，张三三";
        String encrypted = BlowfishUtils.encrypt(SECRET, text);
        assertEquals(text, BlowfishUtils.decrypt(SECRET, encrypted));

        String other;
        // A wrong secret may throw BadPaddingException or decrypt to other text; both count as a
        // mismatch.
        try {
            other = BlowfishUtils.decrypt("ANOTHER_SECRET", encrypted);
        } catch (BadPaddingException e) {
            other = null;
        }
        assertNotEquals(text, other);
    }

    @Test
    public void encryptJsonDecryptsToTheJsonAndFailsToNull() throws Exception {
        String json = "{\"acctName\":\"张三三\",\"amount\":\"10\"}";
        assertEquals(json, BlowfishUtils.decrypt(SECRET, EncryptUtil.encryptJson(SECRET, json)));
        // An empty secret has to fail; encryptJson catches the exception and returns null.
        assertNull(EncryptUtil.encryptJson("", json));
    }
}
