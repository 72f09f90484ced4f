/*
 * Tests the app's content provider. Rows are stored through DataBaseUtils, then read back through
 * the ContentResolver at the URIs that ProviderUris builds. A path the provider does not know must
 * answer null. A second test checks that a task change reaches an observer registered through
 * ProviderUtils.
 */
package com.fenrotor.phone.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.db.entity.FavoriteListItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataProviderTest extends AppTestBase {

    /**
     * Queries the URI for the row whose id column matches, asserts there is exactly one, and
     * returns the named column as text. The cursor is closed by try-with-resources.
     */
    static String name(ContentResolver r, Uri uri, String column, int id) {
        try (Cursor c = r.query(uri, null, "id=?", new String[]{String.valueOf(id)}, null)) {
            assertEquals(1, c.getCount());
            // A new cursor sits before its first row, so it must be moved before reading.
            c.moveToFirst();
            // getColumnIndexOrThrow fails the test at once if the column is missing, instead of
            // returning -1.
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    /** Rows the app stored are read back through the provider, one per table; unknown paths give null. */
    @Test
    public void answersQueriesOnItsThreeTables() throws Exception {
        DataBaseUtils db = U17Comic.getInstance().getDataBase();
        FavoriteListItem fav = new FavoriteListItem();
        fav.setId(9001);
        fav.setName("收藏");
        fav.setType(0);
        DownLoadComicInfo info = new DownLoadComicInfo();
        info.setId(9002);
        info.setName("下载漫画");
        DownLoadTask task = new DownLoadTask();
        task.setId(9003);
        // The task points at comic 9002, the download info row stored with it.
        task.setComicId(9002);
        task.setChapterName("第1话");
        // All three are AbstractBaseModel, so one loop can delete and reinsert each.
        for (AbstractBaseModel row : new AbstractBaseModel[]{fav, info, task}) {
            db.delete(row); // the database outlives a test
            db.insert(row);
        }

        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("收藏", name(r, ProviderUris.getFavoriteListUri(), "NAME", 9001));
        assertEquals("下载漫画", name(r, ProviderUris.getDownloadComicInfoUri(), "NAME", 9002));
        // The task URI already carries the task id, and the helper selects by id 9003 as well.
        assertEquals("第1话", name(r, ProviderUris.getDownloadTaskItemUri(9003), "CHAPTERNAME", 9003));
        // An unknown path gives a null cursor, not an empty one.
        assertNull(r.query(Uri.parse("content://com.u17.comic.phone/Other"), null, null, null, null));
    }

    /** An observer of the download tasks hears of a change to one of them. */
    @Test
    public void taskObserverHearsATaskChange() {
        final boolean[] heard = {false};
        // With a null Handler, dispatchChange calls onChange on the notifying thread, so the flag
        // can be set without idling a looper.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                heard[0] = true;
            }
        };
        ProviderUtils.registerTaskObserver(RuntimeEnvironment.getApplication(), observer);
        ProviderUtils.notifyTaskChanged(RuntimeEnvironment.getApplication(), 9003);
        // Unregistered before the assert, so the observer does not outlive this test.
        ProviderUtils.unregisterObserver(RuntimeEnvironment.getApplication(), observer);
        assertTrue(heard[0]);
    }
}
