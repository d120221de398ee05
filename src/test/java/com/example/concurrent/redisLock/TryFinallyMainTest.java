/*
 * Captures System.out to check that TryFinallyMain.test prints from both its body and its finally
 * block and still lets the ArithmeticException from 12 / 0 reach the caller.
 */
package com.example.concurrent.redisLock;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TryFinallyMainTest {

    @Test
    public void finallyRunsAndTheExceptionReachesTheCaller() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush puts each printed line into the buffer as soon as it is written.
        System.setOut(new PrintStream(printed, true));
        try {
            TryFinallyMain.test();
            fail("12 / 0 must throw");
        } catch (ArithmeticException expected) {
            assertTrue(printed.toString().contains("do something"));
            assertTrue(printed.toString().contains("finally"));
        } finally {
            // Restores the real System.out so later tests print normally.
            System.setOut(out);
        }
    }
}
