/*
 * Tests of the app database through the shared DataBaseUtils and a history DAO. Each test writes
 * rows, reads them back through the query methods and checks the fields and the order. The
 * favourite and praise tests delete their rows before inserting them, so leftovers from other
 * tests in the same JVM do not break the inserts.
 */
package com.fenrotor.phone.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.dao.FavoriteHistoryItemDao;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;
import com.fenrotor.phone.db.entity.FavoriteListItem;
import com.fenrotor.phone.db.entity.LocalPraiseData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The app's database (DataBaseUtils and its DAOs) on Robolectric's SQLite. */
public class DataBaseUtilsTest extends AppTestBase {

    @Test
    public void favouriteInsertQueryDelete() throws Exception {
        DataBaseUtils db = U17Comic.getInstance().getDataBase();
        FavoriteListItem item = new FavoriteListItem();
        item.setId(101);
        item.setName("漫画01");
        item.setType(0);
        item.setLastUpdateTime(1700000000L);
        db.delete(item); // the database outlives a test: other tests in this JVM may have shelved it
        // insert returns true when the row was written.
        assertTrue(db.insert(item));

        FavoriteListItem read = db.getFavoriteItemsById(101);
        assertEquals("漫画01", read.getName());
        assertEquals(1700000000L, read.getLastUpdateTime());
        // Besides the id, the flag lookup also takes the item's type, 0 here as set above.
        assertTrue(db.getIsFavorite(101, 0));
        // contains compares through FavoriteListItem's equals against the row just read.
        assertTrue(db.getFavoriteItemsByType(0).contains(read));

        assertTrue(db.delete(read));
        // After the delete, the id lookup returns null rather than an empty item.
        assertNull(db.getFavoriteItemsById(101));
        assertFalse(db.getIsFavorite(101, 0));
    }

    /** Deleting one chapter's praise of a comic keeps the praise of its other chapters. */
    @Test
    public void praiseIsDeletedByChapter() throws Exception {
        DataBaseUtils db = U17Comic.getInstance().getDataBase();
        // Two praises for comic 92: id 9201 for chapter 1 and id 9202 for chapter 2, both with tag
        // 1.
        for (int chapter = 1; chapter <= 2; chapter++) {
            LocalPraiseData praise = new LocalPraiseData();
            praise.setId(9200 + chapter);
            praise.setComicId(92);
            praise.setChapterId(chapter);
            praise.setTag(1);
            // Removes a leftover row with the same id first.
            db.delete(praise);
            assertTrue(db.insert(praise));
        }
        // Removes chapter 1's praise. The list read next must hold only chapter 2's.
        assertTrue(db.deleteLocalPraiseItem(92, 1, 1));
        List<LocalPraiseData> left = db.getLocalPraiseListById(92, 1);
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getChapterId());
    }

    @Test
    public void historyIsReadNewestFirst() {
        // The returned database is not used. The call comes before the DAO is created.
        U17Comic.getInstance().getDataBase();
        FavoriteHistoryItemDao dao = new FavoriteHistoryItemDao();
        ArrayList<FavoriteHistoryItem> items = new ArrayList<>();
        // Ids 101 and 102, chapters 1011 and 1012, read times 1000 and 2000.
        for (int i = 1; i <= 2; i++) {
            FavoriteHistoryItem h = new FavoriteHistoryItem();
            h.setId(100 + i);
            h.setComicName("漫画0" + i);
            h.setChapterId(1010 + i);
            h.setReadTime(i * 1000L);
            items.add(h);
        }
        dao.insertList(items);
        List<FavoriteHistoryItem> read = dao.getItemsOrderByTime();
        assertEquals(2, read.size());
        // The item with read time 2000 comes first, so the newest read leads the list.
        assertEquals("漫画02", read.get(0).getComicName());
        assertEquals(1012, read.get(0).getChapterId());
        assertEquals(102, (int) read.get(0).getId());
    }
}
