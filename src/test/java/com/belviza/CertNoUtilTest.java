/*
 * Samples CertNoUtil's random generators 200 times and checks each value's shape against a regular
 * expression or a fixed set of amounts.
 */
package com.belviza;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CertNoUtilTest {

    @Test
    public void valuesHaveTheirShapes() {
        List<String> amounts = Arrays.asList("0.01", "0.02", "0.03", "0.04", "0.05");
        for (int i = 0; i < 200; i++) {
            String order = CertNoUtil.getRandomorder();
            // Five letters or digits followed by ten digits, 15 characters in all.
            assertTrue(order, order.matches("[A-Za-z0-9]{5}[0-9]{10}"));
            String amount = CertNoUtil.getRandcount();
            assertTrue(amount, amounts.contains(amount));
            String uid = CertNoUtil.getRandUid();
            // 2088 followed by 12 digits, 16 digits in all.
            assertTrue(uid, uid.matches("2088[0-9]{12}"));
            String openid = CertNoUtil.gerRandopenid();
            assertTrue(openid, openid.matches("test13323[0-9]{1,9}"));
        }
    }
}
