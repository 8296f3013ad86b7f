/*
 * Checks the page's login bridge call, where a JSON request names a platform and either a
 * JavaScript callback or a forward URL. The first test seeds user info on the WeChat and QQ login
 * classes and checks which of the two targets the app answers. The second test sends requests that
 * are rejected, checks the toast each one leaves, and then checks that no script reached the page.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.Bridge;
import com.tencent.mm.opensdk.openapi.WXApi;
import com.tencent.tauth.Tencent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the page, the user info to the page's callback or the forward URL loaded. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signInAnswersTheCallbackOrOpensTheForwardUrl() throws Exception {
        MainActivity main = AppRunner.start();
        WXApi.setUserInfoForTest("wx-user");
        // The platform is upper case and forwardurl is JSON null, so only the callback is set; the
        // seeded name is expected as the single string argument of window.onLogin.
        AppRunner.bridge(main).login("{\"platform\":\"WEIXIN\",\"forwardurl\":null,\"callbackMethod\":\"onLogin\"}");
        assertTrue(AppRunner.lastJs(main).contains("window.onLogin('wx-user')"));

        Tencent.setUserInfoForTest("qq-user");
        // Lower-case "qq" with a forward URL and no callbackMethod; the expected outcome is a page
        // load of that URL, not a script.
        AppRunner.bridge(main).login("{\"platform\":\"qq\",\"forwardurl\":\"http://127.0.0.1:8089/member.html\"}");
        AppRunner.idle(Duration.ZERO);
        assertEquals("http://127.0.0.1:8089/member.html", AppRunner.loadedUrl(main));
    }

    @Test
    public void signInNeedsPlatformAndTargetAndReportsCancel() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        // Each row pairs a login argument with its expected toast: empty platform, unparseable
        // JSON, both targets empty, an unsupported platform, and SINA, which reports a cancelled
        // sign-in.
        String[][] calls = {{"{\"platform\":\"\"}", "登录平台不能为空！"}, {"{login", "登录数据格式错误！"},
                {"{\"platform\":\"QQ\",\"forwardurl\":\"\",\"callbackMethod\":\"\"}", "登录成功后跳转地址与登录成功后回调的js函数不能同时为空！"},
                {"{\"platform\":\"FACEBOOK\",\"forwardurl\":\"\",\"callbackMethod\":\"onLogin\"}", "不支持的登录平台"},
                {"{\"platform\":\"SINA\",\"forwardurl\":\"\",\"callbackMethod\":\"onLogin\"}", "取消登录"}};
        for (String[] call : calls) {
            bridge.login(call[0]);
            AppRunner.idle(Duration.ZERO);
            assertEquals(call[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the five rejected requests may have sent any script to the page.
        assertNull(AppRunner.lastJs(main));
    }
}
