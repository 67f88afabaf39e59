/*
 * Tests that the shared in-memory cache keeps enum keys and string names apart and empties when
 * destroyed.
 */
package com.hd5399.sy.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The in-memory cache. */
public class CacheTest {

    @Test
    public void keysAndNamesAreSeparateUntilDestroyed() {
        Cache cache = Cache.getInstance();
        cache.store(Cache.Key.LOC_ID, "yyb");
        // The string "LOC_ID" is its own entry and does not overwrite the value stored under
        // Cache.Key.LOC_ID.
        cache.store("LOC_ID", 5);
        assertEquals("yyb", cache.get(Cache.Key.LOC_ID));
        assertEquals(Integer.valueOf(5), cache.get("LOC_ID"));
        assertNull(cache.get(Cache.Key.CONFIG));

        // Destroying drops the singleton, so the next getInstance returns a new, empty cache.
        cache.onDestory();
        Cache fresh = Cache.getInstance();
        assertNotSame(cache, fresh);
        assertNull(fresh.get(Cache.Key.LOC_ID));
        assertNull(fresh.get("LOC_ID"));
    }
}
