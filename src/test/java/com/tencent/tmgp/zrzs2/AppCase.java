package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hd5399.sy.SDK;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.sdk.SdkStatic;
import com.tencent.ysdk.api.YSDKApi;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.schedulers.Schedulers;

/**
 * The app as the start runs it, against a fresh SDK server stand-in. All tests share one JVM, so
 * what the SDK keeps for the life of its process (static state, the activation interval, timers,
 * the crash handler) is ended between tests, as a fresh process would have none of it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /**
     * Read when the class loads, before any launch installs the SDK's crash handler.
     */
    private static final Thread.UncaughtExceptionHandler FIRST_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    protected final Start app = new Start();

    @Before
    public void clearProcessState() throws Exception {
        // Work left from an earlier test ends before the SDK's static state is reset, so that no
        // tick runs against the new state.
        endProcessWork();
        SDK.dialog = null;
        SdkContext.onDestroy();
        YSDKApi.logout();
        YSDKApi.setPaidForTest(false);
    }

    @After
    public void stopServer() throws Exception {
        // before the server goes, so that no tick of this test's work fails against it in the next
        endProcessWork();
        app.stopServer();
    }

    /**
     * Ends the Rx schedulers' work (SdkContext.sureBaseConfig's interval, which runs until a device
     * id is saved or the SDK is destroyed) and every java.util.Timer (OnlineStatic's, which nothing
     * keeps, SdkStatic's and the pay dialog's), and puts back the crash handler.
     */
    private static void endProcessWork() throws Exception {
        Schedulers.reset();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // TimerThread is package-private in java.util, so it is found by class name; from JDK
            // 16 on, these setAccessible calls throw unless java.util is opened to the tests.
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                // what Timer.cancel does, reached through the timer's thread
                Object queue = field(thread.getClass(), "queue").get(thread);
                Method clear = queue.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                // notify needs the queue's monitor; it wakes the timer thread, which finds an
                // empty queue with no new tasks allowed and ends.
                synchronized (queue) {
                    field(thread.getClass(), "newTasksMayBeScheduled").set(thread, false);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
        }
        // The timer whose thread just ended is dropped and the destroyed flag lowered, so the next
        // launch starts SdkStatic over.
        field(SdkStatic.class, "timer").set(null, null);
        field(SdkStatic.class, "isOnDestroy").set(null, false);
        // A crash test's handler would otherwise catch the next test's exceptions.
        Thread.setDefaultUncaughtExceptionHandler(FIRST_HANDLER);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected void launch() throws Exception {
        app.launch(new File("stubs/server"));
    }

    /** The javascript: URLs the app loaded into the WebView, in order. */
    protected String pageCalls() {
        StringBuilder sb = new StringBuilder();
        for (String line : app.seen) {
            if (line.startsWith("page ")) {
                // substring(5) drops the "page " tag; lastToast drops "toast " the same way with
                // 6.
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
        // Every permission is allowed, including putting the old manager back in the finally; only
        // exit is refused, by throwing Exit with its status. From JDK 18 on, setSecurityManager
        // throws unless the JVM allows a security manager.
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
            // The exit may surface wrapped in other exceptions, so the cause chain is followed to
            // find it.
            while (!(thrown instanceof Exit) && thrown.getCause() != null) {
                thrown = thrown.getCause();
            }
            if (!(thrown instanceof Exit)) {
                // Any other failure is thrown on as it is; errors are wrapped because run declares
                // only Exception.
                throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
            }
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue("the process was not ended", thrown instanceof Exit);
        assertEquals(status, ((Exit) thrown).status);
    }

    /**
     * Unchecked, so it leaves System.exit and every caller up to assertExits.
     */
    static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }
}
