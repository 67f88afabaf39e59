/*
 * Checks that Prefs stores and reads back each supported type in the preferences file that
 * Prefs.init selects. Init with only the application uses the file named after the package. Init
 * with a name moves every later get and set to that file.
 */
package com.hd5399.sy.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prefs over Preference. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void valuesRoundTripByTypeInTheChosenFile() {
        Application app = RuntimeEnvironment.getApplication();
        Prefs.init(app);
        Set<String> set = new HashSet<>(java.util.Arrays.asList("x", "y"));
        Prefs.set("b", true);
        Prefs.set("i", 7);
        // 1L << 40 is 1099511627776, past the int range, so only a real long round trip returns it
        // unchanged.
        Prefs.set("l", 1L << 40);
        Prefs.set("f", 1.5f);
        Prefs.set("s", "文字");
        Prefs.set("set", set);
        assertTrue(Prefs.get("b", false));
        assertEquals(7, Prefs.get("i", 0));
        assertEquals(1L << 40, Prefs.get("l", 0L));
        assertEquals(1.5f, Prefs.get("f", 0f), 0f);
        assertEquals("文字", Prefs.get("s", ""));
        assertEquals(set, Prefs.get("set", Collections.<String>emptySet()));
        assertEquals(-1, Prefs.get("missing", -1));
        // Read through the platform API to show that the default file is the one named after the
        // package.
        assertEquals(7, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("i", 0));

        Prefs.init(app, "other");
        // "i" was set only in the default file, so in "other" it reads as the default 0.
        assertEquals(0, Prefs.get("i", 0));
        Prefs.set("i", 8);
        assertEquals(8, app.getSharedPreferences("other", Context.MODE_PRIVATE).getInt("i", 0));
    }
}
