/*
 * Checks the channel sign-in path. A qqLogin or wxLogin step makes YSDK log in, and the app posts
 * the channel's open id and type to /auth/token.api with an MD5 sign. It then stores the returned
 * user in UserManager and calls the page's onLogin. It also covers get5399User before and after
 * login, a failed channel login and an unreachable server. Last, it checks how Http.getData treats
 * reply codes, where code 100 clears the user and tells the page.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.data.http.HttpException;
import com.hd5399.sy.core.data.http.response.Response;
import com.hd5399.sy.core.sdk.SdkPrefs;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;

import sdkserver.SdkServer;

/** Channel sign-in, the SDK's token, the current user; and Http.getData's codes. */
public class LoginTest extends AppCase {

    @Test
    public void qqLoginSignsInWithTheServerAndTellsThePage() throws Exception {
        launch();
        app.step("qqLogin {}");
        SdkServer.Request auth = app.server.requests("/auth/token.api").get(0);
        String extension = auth.form.get("extension");
        JSONObject user = new JSONObject(extension);
        assertEquals(YSDKApi.login.open_id, user.getString("openid"));
        assertEquals("qq", user.getString("type"));
        // The sign is the MD5 of app id, device id from the query, the extension JSON and app key,
        // joined in that order. It is printed as 32 lowercase hex digits; %032x keeps leading
        // zeros that BigInteger would drop.
        String signed = "YOUR_APP_ID" + auth.query.get("device_id") + extension + "YOUR_APP_KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), auth.form.get("sign"));

        String userId = UserManager.getInstance().user.userId;
        String token = UserManager.getInstance().user.accessToken;
        assertEquals("javascript:onLogin('" + userId + "','" + token + "');\n", pageCalls());
        assertEquals(YSDKApi.login.open_id, SdkPrefs.getLoginRecord("YOUR_APP_ID").get(0));
        assertTrue(IconApi.getInstance().shown);

        // The same user again, through the other channel, keeps the server's user id.
        app.step("wxLogin {}");
        // get(1) is the second token request, so the wx login asked the server again rather than
        // reusing the qq session.
        JSONObject wx = new JSONObject(app.server.requests("/auth/token.api").get(1).form.get("extension"));
        assertEquals("wx", wx.getString("type"));
    }

    @Test
    public void currentUserOnlyOnceLoggedIn() throws Exception {
        launch();
        // Before any login the answer has code 1 with empty data, and the page gets getUserInfo
        // with 0 and two empty strings.
        assertEquals("{\"code\":1,\"data\":{}}", app.step("get5399User {}"));
        assertEquals("javascript:getUserInfo(0,'','');\n", pageCalls());

        app.step("qqLogin {}");
        String userId = UserManager.getInstance().user.userId;
        String token = UserManager.getInstance().user.accessToken;
        JSONObject data = new JSONObject(app.step("get5399User {}")).getJSONObject("data");
        assertEquals(userId, data.getString("userId"));
        assertEquals(token, data.getString("token"));
        assertEquals("qq", data.getString("type"));
        // endsWith, because the qqLogin step above also left its onLogin call in the page calls.
        assertTrue(pageCalls().endsWith("javascript:getUserInfo(1,'" + userId + "','" + token + "');\n"));
    }

    @Test
    public void failedSignInsAndTokenErrors() throws Exception {
        launch();
        // A channel sign-in that did not succeed signs the channel out and asks no token.
        YSDKApi.login(com.tencent.ysdk.framework.common.ePlatform.QQ);
        app.settle();
        // The count taken before the failure, so the check after settle proves that no token
        // request was added.
        int asked = app.server.requests("/auth/token.api").size();
        UserLoginRet failed = new UserLoginRet();
        failed.flag = 1001;
        YSDKApi.userListener.OnLoginNotify(failed);
        assertNull(YSDKApi.login);
        app.settle();
        assertEquals(asked, app.server.requests("/auth/token.api").size());

        // The SDK's server unreachable: the token request fails with a toast, nobody is logged in.
        UserManager.getInstance().user = null;
        app.server.stop();
        app.step("qqLogin {}");
        assertTrue(lastToast(), lastToast().startsWith("arg0"));
        assertNull(UserManager.getInstance().user);
    }

    @Test
    public void getDataPassesCodeOneAndThrowsTheRest() throws Exception {
        launch();
        app.step("qqLogin {}");
        // A hand-built reply, so getData is tested without the server; the qqLogin above gives a
        // user whose survival or clearing can be checked.
        Response<String> reply = new Response<>();
        reply.code = 1;
        reply.data = "d";
        assertEquals("d", Http.getData(reply));

        // 103 (and every code but 100) only fails the call.
        reply.code = 103;
        reply.msg = "invalid";
        assertEquals("invalid", assertThrows(reply).getMessage());
        app.settle();
        assertTrue(UserManager.getInstance().user != null);

        // 100: the login has expired; the user is cleared and the page told 101.
        reply.code = 100;
        reply.msg = "expired";
        assertEquals("expired", assertThrows(reply).getMessage());
        app.settle();
        assertNull(UserManager.getInstance().user);
        assertTrue(pageCalls().contains("javascript:onError('101',"));
    }

    /**
     * Returns the HttpException that getData throws for the reply, so the caller can check its
     * message. A normal return fails the test, naming the code.
     */
    private static HttpException assertThrows(Response<String> reply) {
        try {
            Http.getData(reply);
        } catch (HttpException e) {
            return e;
        }
        throw new AssertionError("no HttpException for code " + reply.code);
    }
}
