/*
 * Tests the activation table's DAO: save as insert or overwrite by device id, delete counts, find
 * by package, loc id and game id, newest-first listing with a limit, and update restamping a row.
 */
package com.hd5399.sy.core.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hd5399.sy.core.data.db.GameDb.ActiveDao;
import com.hd5399.sy.core.data.model.Active;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game DB's activation table. */
@RunWith(RobolectricTestRunner.class)
public class GameDbTest {

    @Before
    public void emptyTable() {
        // before anything touches DbOpenHelper, whose path is fixed when it loads
        GameDb.init(RuntimeEnvironment.getApplication());
        // Empties the table before each test, so row counts and order depend only on that test's
        // saves.
        for (Active a : ActiveDao.all()) {
            ActiveDao.delete(a.deviceId);
        }
    }

    private static Active active(String deviceId, String locId, String gameId) throws InterruptedException {
        Thread.sleep(5); // rows are ordered by their save time
        Active a = new Active();
        a.deviceId = deviceId;
        a.packageName = "com.pkg";
        a.locId = locId;
        a.gameId = gameId;
        return a;
    }

    private static String ids(Active[] rows) {
        StringBuilder sb = new StringBuilder();
        for (Active a : rows) {
            sb.append(a.deviceId).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void saveInsertsThenOverwritesAndDeleteRemoves() throws Exception {
        Active a = active("d1", "yyb", "g1");
        ActiveDao.save(a);
        assertTrue(ActiveDao.exist("d1"));
        assertEquals("d1", ActiveDao.find("com.pkg", "yyb", "g1").deviceId);

        // Saving the same device id again overwrites the row; the old loc id no longer matches,
        // and the table still holds one row.
        a.locId = "qq";
        ActiveDao.save(a);
        assertNull(ActiveDao.find("com.pkg", "yyb", "g1"));
        assertEquals("qq", ActiveDao.find("com.pkg", "qq", "g1").locId);
        assertEquals(1, ActiveDao.all().length);

        assertEquals(1, ActiveDao.delete("d1"));
        assertFalse(ActiveDao.exist("d1"));
        // Deleting a device id that is gone removes nothing and returns 0.
        assertEquals(0, ActiveDao.delete("d1"));
    }

    @Test
    public void findGivesTheNewestRowMatchingAllKeysOrNull() throws Exception {
        ActiveDao.save(active("d1", "yyb", "g1"));
        ActiveDao.save(active("d2", "yyb", "g1"));
        ActiveDao.save(active("d3", "yyb", "g2"));
        // d1 and d2 both match g1; d2 was saved later, so it is returned.
        assertEquals("d2", ActiveDao.find("com.pkg", "yyb", "g1").deviceId);
        assertEquals("d3", ActiveDao.find("com.pkg", "yyb", "g2").deviceId);
        assertNull(ActiveDao.find("com.other", "yyb", "g1"));
        assertNull(ActiveDao.find("com.pkg", "qq", "g1"));
        // A null game id matches no row.
        assertNull(ActiveDao.find("com.pkg", "yyb", null));
    }

    @Test
    public void allIsNewestFirstAndClampedToTheRowsPresent() throws Exception {
        for (String id : new String[] {"d1", "d2", "d3"}) {
            ActiveDao.save(active(id, "yyb", "g1"));
        }
        assertEquals("d3 d2 d1", ids(ActiveDao.all()));
        // The limit keeps the newest rows. A limit of 10 with three rows gives all three, and a
        // limit of 0 gives an empty array.
        assertEquals("d3 d2", ids(ActiveDao.all(2)));
        assertEquals("d3 d2 d1", ids(ActiveDao.all(10)));
        assertEquals("", ids(ActiveDao.all(0)));
    }

    @Test
    public void updateRewritesAnExistingRowAndRestampsIt() throws Exception {
        ActiveDao.save(active("d1", "yyb", "g1"));
        ActiveDao.save(active("d2", "yyb", "g1"));
        Active moved = active("d1", "yyb", "g1");
        // The stale stamp of 1 shows that update sets a fresh save time. After it, d1 is newer
        // than d2, and find returns it.
        moved.activeTime = 1;
        assertEquals(1, ActiveDao.update(moved));
        Active found = ActiveDao.find("com.pkg", "yyb", "g1");
        assertEquals("d1", found.deviceId);
        assertTrue(found.activeTime > 1);

        // Update only rewrites an existing device id; for d9 it returns 0 and inserts nothing.
        assertEquals(0, ActiveDao.update(active("d9", "yyb", "g1")));
        assertFalse(ActiveDao.exist("d9"));
        // Insert refuses a device id already present, here d2, and refuses null, returning false
        // for both.
        assertFalse(ActiveDao.insert(active("d2", "qq", "g3")));
        assertFalse(ActiveDao.insert(null));
    }
}
