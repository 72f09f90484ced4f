/*
 * Opens the reader the way a user does, from a comic's detail list, and checks paging, the
 * next-chapter button at a chapter's end, tap scrolling, praise, read history and a chapter-count
 * mismatch, all against the local server. Under Robolectric nothing draws by itself, so frames
 * draws the decor view onto a 480 by 800 bitmap and advances the looper 16 ms per frame. Pages
 * load only as they are drawn, so waitForPage draws while it waits. openFirstChapter must run
 * first in each test, because it sets detailController, readerController and reader, which the
 * other helpers read.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.dao.FavoriteHistoryItemDao;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;
import com.fenrotor.phone.log.PreferenceHelper;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.ui.adapter.PageAdapter;
import com.u17.dailycomic.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class ComicReadTest extends AppTestBase {
    ActivityController<ComicDetailActivity> detailController;
    ActivityController<ComicReadActivity> readerController;
    ComicReadActivity reader;
    /**
     * One off-screen bitmap is reused as the drawing target for every frame. Its pixels are never
     * read.
     */
    final Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

    /** A reader who has seen the first-run guide overlay (it would take the first tap). */
    @Before
    public void returningReader() {
        PreferenceHelper.getInstance().putBoolean("read_guide_shown", true);
    }

    /** The comic's detail, then a tap on its first chapter (the last row: newest first) opens the reader. */
    void openFirstChapter(int comicId) throws Exception {
        detailController = Robolectric.buildActivity(ComicDetailActivity.class,
                new Intent().putExtra(ComicDetailActivity.EXTRA_COMIC_ID, comicId)).setup();
        final RecyclerView chapters = chapterList();
        waitFor(() -> chapters.getAdapter().getItemCount() > 1);
        // The list is newest first, so the first chapter is the last adapter position: with 5
        // items, that is position 4.
        final int first = chapters.getAdapter().getItemCount() - 1;
        // The row needs a laid-out view holder before it can be clicked, and a far row may not
        // have one yet.
        waitFor(() -> chapters.findViewHolderForAdapterPosition(first) != null);
        chapters.findViewHolderForAdapterPosition(first).itemView.performClick();
        // The click only records the intent it started, and the reader is built from that intent.
        Intent open = Shadows.shadowOf(detailController.get()).getNextStartedActivity();
        readerController = Robolectric.buildActivity(ComicReadActivity.class, open).setup();
        reader = readerController.get();
    }

    RecyclerView chapterList() {
        return (RecyclerView) detailController.get().findViewById(R.id.detail_chapter_list);
    }

    /** Draws the screen as a device does each frame (the pages load as they are drawn). */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            reader.getWindow().getDecorView().draw(screen);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits, drawing, until the page of the chapter is on hand. */
    void waitForPage(final int chapterId, final int page) throws Exception {
        // The adapter is read once. Each round of the wait draws one frame and then scans the
        // adapter's images for the wanted page.
        final PageAdapter pages = reader.readContentAdapter.getAdapter();
        waitFor(() -> {
            frames(1);
            for (int i = 0; i < pages.getImageCount(); i++) {
                // A match needs a loaded image of that chapter whose URL ends in
                // /img/page/<chapter>/<page>.png, for example /img/page/1011/1.png for page 1 of
                // chapter 1011. The first match decides the round, which ends the wait only once
                // that image's bitmap is on hand.
                if (pages.getImageHelper(i).getImage() != null && pages.getImageHelper(i).getChapterId() == chapterId
                        && pages.getImageHelper(i).getImage().getUrl().endsWith("/img/page/" + chapterId + "/" + page + ".png")) {
                    return pages.getBitmap(pages.getImageHelper(i)) != null;
                }
            }
            return false;
        });
    }

    @Test
    public void chapterOpensWithItsPagesFromTheServer() throws Exception {
        openFirstChapter(101);
        // Comic 101's last row is chapter 1011, so that is the chapter the reader opens.
        assertEquals(1011, reader.chapterId);
        waitFor(() -> reader.dataLoaded);
        waitForPage(1011, 1);
        assertEquals("第1话", reader.titleView.getText().toString());
    }

    @Test
    public void nextChapterFollowsTheLastPage() throws Exception {
        openFirstChapter(101);
        waitFor(() -> reader.dataLoaded);
        for (int k = 0; k < 3; k++) {
            // Three volume-down presses move past the chapter's three pages to its end. Each press
            // is followed by 40 frames so the scroll can settle.
            reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            frames(40);
        }
        // After the chapter's 3 pages: the chapter's end with its "next chapter" button.
        Rect next = reader.readContentAdapter.getAdapter().getImageHelper(3).getButtonNextChapter();
        // The button's rect is in the pages view's coordinates, but tap dispatches to the decor
        // view, so the view's offset in the window is added.
        int[] at = new int[2];
        reader.readContentAdapter.getLocationInWindow(at);
        tap(at[0] + next.exactCenterX(), at[1] + next.exactCenterY());
        frames(30);
        assertEquals(1012, reader.chapterId);
        assertEquals("第2话", reader.titleView.getText().toString());
        waitForPage(1012, 1);
    }

    /** Dragged a little into the first page, a tap high on it brings the page's top back into view. */
    @Test
    public void tapHighOnAPartlyScrolledPageGoesBackToItsTop() throws Exception {
        openFirstChapter(101);
        waitFor(() -> reader.dataLoaded);
        waitForPage(1011, 1);
        // The same Rect object is checked again after the drag and after the tap, which assumes
        // its top moves as the pages scroll.
        final Rect page = reader.readContentAdapter.getAdapter().getImageHelper(0).getmRect();
        final int top = page.top;
        int[] at = new int[2];
        reader.readContentAdapter.getLocationInWindow(at);
        float x = reader.readContentAdapter.getWidth() / 2f, y = reader.readContentAdapter.getHeight() / 2f;
        // a slow drag up on the pages' view, then a tap in its top third
        View pages = reader.readContentAdapter;
        long t = SystemClock.uptimeMillis();
        // Ten moves of 10 px, 100 ms apart, drag the pages 100 px up slowly: down at y, up at y
        // minus 100.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * k, MotionEvent.ACTION_MOVE, x, y - 10 * k, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 100, 0));
        frames(40);
        assertTrue(page.top < top);
        // y is half the view's height, so y / 5 is a tenth of it, inside the top third. For an 800
        // px tall view, y is 400 and the tap lands 80 px below the view's top.
        tap(at[0] + x, at[1] + y / 5);
        frames(40);
        assertEquals(top, page.top);
    }

    void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        View decor = reader.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles 50 ms between down and up, matching the up event's time, so the gesture reads as a
        // short tap.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void praiseRaisesTheCountOnTheServer() throws Exception {
        openFirstChapter(101);
        waitFor(() -> reader.dataLoaded);
        // server.praise gives the chapter's count as the server holds it, so the test starts from
        // whatever earlier tests left behind.
        final int before = server.praise(1011);
        assertEquals(String.valueOf(before), reader.praiseNum.getText().toString());
        // the chapter's end, below its last page, shows the count too
        final ImageHelper end = reader.readContentAdapter.getAdapter().getImageHelper(3);
        assertEquals(before, end.getPraiseCount());
        reader.findViewById(R.id.action_praise).performClick();
        // The on-screen count changes only after the server answers, so the test waits for before
        // plus one and then checks that the server agrees.
        waitFor(() -> reader.praiseNum.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(before + 1, server.praise(1011));
        assertTrue(reader.findViewById(R.id.action_praise).isSelected());
        assertEquals(before + 1, end.getPraiseCount());
    }

    @Test
    public void readingMarksTheChapterReadAndAddsTheComicToHistory() throws Exception {
        openFirstChapter(101);
        waitFor(() -> reader.dataLoaded);
        waitForPage(1011, 1);
        // Finishing alone doesn't destroy the activity under Robolectric. The controller runs
        // pause, stop and destroy so the reader's exit work is done before the detail list is
        // checked.
        reader.findViewById(R.id.reader_back).performClick();
        assertTrue(reader.isFinishing());
        readerController.pause().stop().destroy();
        final RecyclerView chapters = chapterList();
        final int first = chapters.getAdapter().getItemCount() - 1;
        waitFor(() -> {
            RecyclerView.ViewHolder row = chapters.findViewHolderForAdapterPosition(first);
            // The wait ends when the first chapter's title has turned this gray, the colour the
            // test takes as the mark of a read chapter.
            return row != null && ((TextView) row.itemView.findViewById(R.id.ui_list_item_comic_detail_title)).getCurrentTextColor() == 0xff9a9a9a;
        });
        // The newest history entry by time must be comic 101, at chapter 1011.
        FavoriteHistoryItem newest = new FavoriteHistoryItemDao().getItemsOrderByTime().get(0);
        assertEquals(101, newest.getId().intValue());
        assertEquals(1011, newest.getChapterId());
    }

    /** Comic 125's detail lists 4 chapters but comic/chapter serves 3: error -21304, the detail cache is dropped. */
    @Test
    public void chapterCountMismatchFailsAndDropsTheDetailCache() throws Exception {
        openFirstChapter(125);
        final View failed = reader.loadingView.findViewById(R.id.ivLoadFailed);
        // The wait ends once the load-failed view is shown. dataLoaded must still be false at that
        // point.
        waitFor(() -> failed.isShown());
        assertFalse(reader.dataLoaded);
        // The cached detail of comic 125 under this path must be gone.
        assertFalse(U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail").isExist("125"));
    }
}
