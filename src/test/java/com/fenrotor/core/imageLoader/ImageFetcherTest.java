/*
 * JUnit tests, built on AppTestBase, that load images from the configured base URL through the
 * application's shared ImageFetcher. The first test loads a cover into an ImageView and expects a
 * TransitionDrawable whose layer 1 has the expected pixel size, with the image also present in the
 * cover FileCache. The second test starts two list-mode loads with listeners and checks the result
 * codes for an existing page and a missing image. Both tests use waitFor to wait on state that the
 * fetcher's callbacks set.
 */
package com.fenrotor.core.imageLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.u17.dailycomic.R;

import org.junit.Before;
import org.junit.Test;

/** ImageFetcher loads the stand-in's PNGs over HTTP, decodes them and hands them on. */
public class ImageFetcherTest extends AppTestBase {

    /** The fetcher is a JVM-wide singleton: start it as a new process would, not as earlier tests' paused activities left it. */
    @Before
    public void freshFetcher() {
        ImageFetcher fetcher = U17Comic.getInstance().getImageFetcher();
        fetcher.setExitTasksEarly(false);
        // Emptying the memory cache makes each test fetch again instead of reusing a bitmap from
        // an earlier test.
        fetcher.clearMemCache();
    }

    @Test
    public void coverIsShownInImageViewAndKeptOnDisk() throws Exception {
        U17Comic app = U17Comic.getInstance();
        FileCache covers = app.getFileCache("/u17dailycomic/cache/cover");
        final String url = UserPreferences.baseUrl + "img/cover/101.png";
        final ImageView view = new ImageView(app);
        app.getImageFetcher().loadBitmap(url, view, R.drawable.bg_border_black, true, covers);
        // The load is asynchronous; the test waits until the view's drawable has become a
        // TransitionDrawable.
        waitFor(() -> view.getDrawable() instanceof TransitionDrawable);
        // Layer index 1 is the one checked as the loaded bitmap.
        Drawable shown = ((TransitionDrawable) view.getDrawable()).getDrawable(1);
        assertEquals(240, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(320, ((BitmapDrawable) shown).getBitmap().getHeight());
        // Disk presence is looked up by the full URL, which serves as the cache key.
        assertTrue(covers.isExist(url));
    }

    @Test
    public void pageGoesToListenerAndMissingPageReportsFailure() throws Exception {
        // -1 means the listener has not been called yet; below, the existing page must report 0
        // and the missing image 1.
        final int[] code = {-1, -1};
        // Single-element arrays let the anonymous listeners write results that the test thread
        // then reads.
        final BitmapDrawable[] page = new BitmapDrawable[1];
        ImageFetcher fetcher = U17Comic.getInstance().getImageFetcher();
        fetcher.loadListModeBitmap(UserPreferences.baseUrl + "img/page/1011/1.png",
                new Listener() {
                    @Override
                    public void loadComplete(String url, BitmapDrawable bitmap, ImageView v, int c, boolean now) {
                        code[0] = c;
                        page[0] = bitmap;
                    }
                }, true, -1, null, null);
        // Points at an image the server lacks, so this load must report failure.
        fetcher.loadListModeBitmap(UserPreferences.baseUrl + "img.png",
                new Listener() {
                    @Override
                    public void loadComplete(String url, BitmapDrawable bitmap, ImageView v, int c, boolean now) {
                        code[1] = c;
                    }
                }, true, -1, null, null);
        // Both loads are in flight together; the test waits until each listener has reported.
        waitFor(() -> code[0] != -1 && code[1] != -1);
        assertEquals(0, code[0]);
        // The decoded page must be 600 pixels high.
        assertEquals(600, page[0].getBitmap().getHeight());
        assertEquals(1, code[1]);
    }

    /**
     * Empty loadStart and loadUpdateProgress, so each test only overrides loadComplete.
     */
    abstract static class Listener implements ImageFetcher.BitmapLoadListener {
        @Override
        public void loadStart(ImageView imageView) {
        }

        @Override
        public void loadUpdateProgress(int progress, String url) {
        }
    }
}
