/*
 * Tests that login records are stored per game id and read back in the order they were saved.
 */
package com.hd5399.sy.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login records kept per game on external storage. */
@RunWith(RobolectricTestRunner.class)
public class SdkPrefsTest {

    @Test
    public void loginRecordsAreKeptPerGameInOrder() {
        SdkPrefs.init();
        // A game id from the current nanosecond time keeps records left on storage by earlier runs
        // from matching.
        String game = "g" + System.nanoTime();
        assertNull(SdkPrefs.getLoginRecord(game));
        SdkPrefs.saveLoginRecord(game, "openA");
        SdkPrefs.saveLoginRecord(game, "openB");
        assertEquals(Arrays.asList("openA", "openB"), SdkPrefs.getLoginRecord(game));
        // Another game id shares none of these records and reads as null.
        assertNull(SdkPrefs.getLoginRecord(game + "x"));
    }
}
