/*
 * Checks that the page's logout and changeUser steps sign the channel out and call onLogout with
 * false or true. Afterwards get5399User must report no user.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

/** The page's logout and change of account. */
public class SessionTest extends AppCase {

    @Test
    public void logoutAndChangeUserSignOutAndTellThePage() throws Exception {
        launch();
        app.step("qqLogin {}");
        app.step("logout {}");
        assertEquals("javascript:onLogout(false);", lastCall());
        assertNull(YSDKApi.login);
        app.step("get5399User {}");
        assertEquals("javascript:getUserInfo(0,'','');", lastCall());

        app.step("wxLogin {}");
        assertNotNull(YSDKApi.login);
        app.step("changeUser {}");
        assertEquals("javascript:onLogout(true);", lastCall());
        assertNull(YSDKApi.login);
        app.step("get5399User {}");
        assertEquals("javascript:getUserInfo(0,'','');", lastCall());
    }

    /**
     * split drops the trailing empty string after the final newline, so this is the last call
     * without its newline.
     */
    private String lastCall() {
        String[] calls = pageCalls().split("\n");
        return calls[calls.length - 1];
    }
}
