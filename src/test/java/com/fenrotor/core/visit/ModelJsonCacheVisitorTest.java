/*
 * Round-trips a SortData through the save service and the cache reader. save builds a one-item
 * model, enqueues it with ComicListSaveService and runs that service's onHandleIntent directly.
 * read loads the model back with ModelJsonCacheVisitor from the same directory and key. The test
 * also checks that isExpired is true after the cache time is reset to 0, false after a save, and
 * that a second save overwrites the first.
 */
package com.fenrotor.core.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.Constants;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.SortData;
import com.fenrotor.phone.model.SortItem;
import com.fenrotor.phone.service.ComicListSaveService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;

/** Models saved by ComicListSaveService (json-io) come back through ModelJsonCacheVisitor, and a later save replaces them. */
public class ModelJsonCacheVisitorTest extends AppTestBase {
    private static final String DIR = "/u17dailycomic/comiccenter/data";

    @Test
    public void savedModelReadsBackAndIsReplacedOnExpiry() throws Exception {
        U17Comic app = U17Comic.getInstance();
        UserPreferences.getInstance().setCacheLatestTime(Constants.SORT_DATA_CACHE_TIME, 0); // never saved
        assertTrue(app.isExpired(Constants.SORT_DATA_CACHE_TIME, Constants.SORT_DATA_CACHE_KEY));
        save(1, "热血");
        // The save also records the cache time, so the entry counts as fresh right after it.
        assertFalse(app.isExpired(Constants.SORT_DATA_CACHE_TIME, Constants.SORT_DATA_CACHE_KEY));
        assertEquals("热血", read().getSortItems().get(0).getSortName());

        // A second save under the same key replaces the stored model; version 2 shows that the new
        // copy is the one read.
        save(2, "搞笑");
        SortData again = read();
        assertEquals(2, again.getVersion());
        assertEquals("搞笑", again.getSortItems().get(0).getSortName());
    }

    private static void save(int version, String name) {
        U17Comic app = U17Comic.getInstance();
        SortItem item = new SortItem();
        item.setSortName(name);
        ArrayList<SortItem> items = new ArrayList<>();
        items.add(item);
        SortData data = new SortData();
        data.setVersion(version);
        data.setSortItems(items);
        ComicListSaveService.enqueueSave(app, data, null, "u17_comic_sort_data", DIR, Constants.SORT_DATA_CACHE_TIME);
        Intent intent;
        // Takes started-service intents in order until the save service's intent appears, skipping
        // services started by other code.
        do {
            intent = Shadows.shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(ComicListSaveService.class.getName()));
        // Robolectric records started services without running them, so the intent is handled here
        // on the test thread, which makes the save finish before read.
        Robolectric.buildIntentService(ComicListSaveService.class, intent).create().get().onHandleIntent(intent);
    }

    private static SortData read() {
        U17Comic app = U17Comic.getInstance();
        ModelJsonCacheVisitor<SortData> v = new ModelJsonCacheVisitor<>(app.getFileCache(DIR), app);
        // Reads the single model stored under the same key that save used.
        v.setReadSigleBean("u17_comic_sort_data");
        return (SortData) v.start().getResult();
    }
}
