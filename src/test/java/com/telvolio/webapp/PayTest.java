/*
 * Checks that Bridge.pay, called once MainActivity has started through AppRunner.start, answers
 * the page by calling its callback through a javascript: URL with '1' or '0'. A call that lacks an
 * order, a known type or a callback only shows a toast and calls no callback.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.alipay.sdk.app.PayTask;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.Bridge;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's payment, its outcome back to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {


    @Test
    public void payAnswersThePageWithTheOutcome() throws Exception {
        MainActivity main = AppRunner.start();
        // Set before the first pay call, so the ALIPAY call below is expected to give '1', while
        // the WEIXIN call is still expected to give '0'.
        PayTask.setPaidForTest(true);
        AppRunner.bridge(main).pay("order-1", "ALIPAY", "onPaid");
        assertEquals("javascript:onPaid('1')", AppRunner.lastJs(main));

        AppRunner.bridge(main).pay("order-2", "WEIXIN", "onPaid");
        assertEquals("javascript:onPaid('0')", AppRunner.lastJs(main));
    }

    @Test
    public void payNeedsOrderKnownTypeAndCallback() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        // Each row holds order, type, callback and the expected toast; each row leaves exactly one
        // of the three inputs empty, except the third, which gives the type CARD, which the bridge
        // does not know.
        String[][] calls = {{"", "ALIPAY", "onPaid", "订单数据不能为空!"}, {"order", "", "onPaid", "请输入支付类型!"},
                {"order", "CARD", "onPaid", "未识别的支付类型!"}, {"order", "ALIPAY", "", "支付完成之后回调方法不能为空！"}};
        for (String[] call : calls) {
            bridge.pay(call[0], call[1], call[2]);
            assertEquals(call[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the four rejected calls reached a callback, so the page has had no javascript:
        // call at all.
        assertNull(AppRunner.lastJs(main));
    }
}
