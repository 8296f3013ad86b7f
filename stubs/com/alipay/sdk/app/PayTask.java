/**
 * Stand-in for the Alipay SDK (not served by any registry): there is no payment service here, so an order comes
 * back unpaid unless a test has made the next order paid.
 */
package com.alipay.sdk.app;

public class PayTask {

    private static boolean paid;

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static boolean pay(String order) {
        boolean answer = paid;
        paid = false;
        return answer;
    }
}
