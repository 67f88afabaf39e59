package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hd5399.sy.SDK;
import com.hd5399.sy.core.sdk.SdkContext;
import com.tencent.ysdk.api.YSDKApi;

import java.io.File;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app as the start runs it, against a fresh SDK server stand-in; static state that the SDK
 * keeps for the life of its process is cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected final Start app = new Start();

    @Before
    public void clearProcessState() {
        SDK.dialog = null;
        SdkContext.onDestroy();
        YSDKApi.logout();
        YSDKApi.setPaidForTest(false);
    }

    @After
    public void stopServer() {
        app.stopServer();
    }

    protected void launch() throws Exception {
        app.launch(new File("stubs/server"));
    }

    /** The javascript: URLs the app loaded into the WebView, in order. */
    protected String pageCalls() {
        StringBuilder sb = new StringBuilder();
        for (String line : app.seen) {
            if (line.startsWith("page ")) {
                sb.append(line.substring(5)).append('\n');
            }
        }
        return sb.toString();
    }

    protected String lastToast() {
        String toast = null;
        for (String line : app.seen) {
            if (line.startsWith("toast ")) {
                toast = line.substring(6);
            }
        }
        return toast;
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs the action with System.exit trapped, and checks that it asked to end the process. */
    protected static void assertExits(int status, Action action) throws Exception {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                throw new Exit(code);
            }
        });
        Throwable thrown = null;
        try {
            action.run();
        } catch (Throwable t) {
            thrown = t;
            while (!(thrown instanceof Exit) && thrown.getCause() != null) {
                thrown = thrown.getCause();
            }
            if (!(thrown instanceof Exit)) {
                throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
            }
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue("the process was not ended", thrown instanceof Exit);
        assertEquals(status, ((Exit) thrown).status);
    }

    static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }
}
