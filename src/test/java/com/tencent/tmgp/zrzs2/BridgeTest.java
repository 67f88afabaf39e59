/*
 * Calls activity methods through the page bridge and checks each JSON reply. Success gives code 1
 * with data, an argument that is not a JSON object gives 2, and an unknown method gives 3.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The page calls the activity's methods by name through MWebView's JavaScript object. */
public class BridgeTest extends AppCase {

    @Test
    public void repliesWithTheResultOrAFailureCode() throws Exception {
        launch();
        assertEquals("{\"code\":1,\"data\":{}}", app.call("logout", "{}"));
        assertEquals("javascript:onLogout(false);\n", pageCalls());
        assertEquals("{\"code\":2}", app.call("logout", "[1]"));
        assertEquals("{\"code\":2}", app.call("logout", "not json"));
        assertEquals("{\"code\":3}", app.call("noSuchMethod", "{}"));
        // The failed calls load nothing into the page; only the first logout's callback is there.
        assertEquals("javascript:onLogout(false);\n", pageCalls());
    }
}
