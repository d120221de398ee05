/*
 * Shows that a finally block runs even when the try body throws before reaching any return.
 */
package com.example.concurrent.redisLock;

/**
 * finally总会执行
 */
public class TryFinallyMain {

    public static void main(String[] args) {
        boolean test = test();
        System.out.println("result=" + test);
    }

    public static boolean test() {
        try {
            System.out.println("do something");
            // Division by zero throws ArithmeticException here, so neither return runs; finally
            // prints, then the exception leaves main uncaught.
            int i = 12 / 0;
            if (i <= 1) {
                return false;
            } else {
                return true;
            }

        } finally {
            System.out.println("finally");
        }
    }
}
