/*
 * Checks that sharing a chapter from the reader's share popup reports success and raises that
 * chapter's share count on the test server. openReader, which SettingsTest also uses, builds the
 * reader for a fixed comic and chapter and waits until its data has loaded. shares reads the count
 * by scanning the raw likeList JSON text.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.PopupWindow;

import com.fenrotor.phone.AppTestBase;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** Sharing the chapter being read through the share popup and UmengShareAgent. */
public class ShareTest extends AppTestBase {

    static final int COMIC = 101, CHAPTER = 1011;

    /** The reader, opened as the detail page and the lists open it, with its chapter loaded. */
    static ActivityController<ComicReadActivity> openReader() throws Exception {
        Intent i = new Intent().putExtra("comic_id", COMIC).putExtra("chapter_id", CHAPTER);
        ActivityController<ComicReadActivity> reader = Robolectric.buildActivity(ComicReadActivity.class, i).setup();
        waitFor(() -> reader.get().dataLoaded);
        return reader;
    }

    /** The chapter's share count on the server stand-in. */
    static int shares() throws Exception {
        String likes = new String(new URL(server.baseUrl() + "comic/likeList?comicId=" + COMIC).openStream().readAllBytes(), "UTF-8");
        // Finds the chapter's object by its opening text and cuts at the next closing brace. For
        // example, with text of the form {"chapterId":1011,"totalShare":7}, parsing what follows
        // the 13-character key "totalShare": gives 7. This needs totalShare to be the last field
        // in the object. If the chapter is absent, indexOf gives -1 and substring throws.
        int at = likes.indexOf("{\"chapterId\":" + CHAPTER + ",");
        String item = likes.substring(at, likes.indexOf("}", at));
        return Integer.parseInt(item.substring(item.indexOf("\"totalShare\":") + 13));
    }

    @Test
    public void sharedChapterIsCountedOnTheServer() throws Exception {
        int before = shares();
        ComicReadActivity reader = openReader().get();
        reader.findViewById(R.id.reader_share).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ui_comic_detail_share_weixin).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The server counts the share after a round trip, so the count is polled rather than
        // checked once.
        waitFor(() -> shares() == before + 1);
    }
}
