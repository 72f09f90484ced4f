/*
 * Robolectric tests of the comic detail screen against the stub server. One opens a comic from the
 * home screen's first recommend row. It checks that the detail page shows the row's name and
 * author, and lists the chapters newest first, each with the praise count the server holds.
 * Another checks how the header's scroll answers a fling followed by a new touch. A third
 * round-trips the models through a Parcel. The static helpers openDetail, parcelled and text are
 * shared with these tests, and ShelfTest.frames is called from the fling test.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.ChapterTucaoItem;
import com.fenrotor.phone.model.ChapterTucaoList;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.model.ReplyEntity;
import com.fenrotor.phone.ui.widget.SlideableScrollView;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComicDetailTest extends AppTestBase {

    /** Home, a comic of the first recommend row: its detail shows the comic, by the row's author, and its chapters, newest first, with their praise. */
    @Test
    public void detailShowsTheComicsChapters() throws Exception {
        final TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // The home list binds its rows asynchronously, so the test waits for the portrait
        // recommend row before it looks inside it.
        waitFor(() -> list.findViewById(R.id.id_item_recommend_portrait_hlv) != null);
        final RecyclerView row = (RecyclerView) list.findViewById(R.id.id_item_recommend_portrait_hlv);
        waitFor(() -> row.getChildCount() > 0);
        String name = ((TextView) row.getChildAt(0).findViewById(R.id.search_recommend_item_text)).getText().toString();
        String author = text(row.getChildAt(0), R.id.search_recommend_author_text);
        row.getChildAt(0).findViewById(R.id.search_recommend_item_icon).performClick();
        // The click's intent is only recorded. It is used below to build the detail activity
        // directly.
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();

        final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class, open).setup().get();
        final RecyclerView chapters = (RecyclerView) detail.findViewById(R.id.detail_chapter_list);
        // More than one item is required because position 0 holds a non-chapter item, and the
        // chapters start at position 1.
        waitFor(() -> chapters.getAdapter().getItemCount() > 1);
        assertEquals(name, text(detail, R.id.detail_name));
        assertEquals(author, text(detail, R.id.detail_author));
        final List<Chapter> all = detail.comicDetail.getChapterList();
        // The last chapter in the model's list is the newest, and it is shown at position 1.
        final String newestPraise = String.valueOf(server.praise(all.get(all.size() - 1).getChapterId()));
        // Praise counts arrive after the chapters, so the test waits until position 1 shows the
        // server's count.
        waitFor(() -> chapters.findViewHolderForAdapterPosition(1) != null
                && newestPraise.equals(text(chapters.findViewHolderForAdapterPosition(1).itemView, R.id.ui_list_item_comic_detail_click_num)));
        // The one extra item at position 0, plus one item per chapter.
        assertEquals(all.size() + 1, chapters.getAdapter().getItemCount());
        for (int pos = 1; pos <= all.size(); pos++) {
            // Position pos maps to index size - pos. With 3 chapters, pos 1 is index 2 with title
            // "第3话", and pos 3 is index 0 with title "第1话".
            Chapter chapter = all.get(all.size() - pos);
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // so every chapter row must be on screen here.
            View item = chapters.findViewHolderForAdapterPosition(pos).itemView;
            assertEquals("第" + (all.size() - pos + 1) + "话", text(item, R.id.ui_list_item_comic_detail_title));
            assertEquals(String.valueOf(server.praise(chapter.getChapterId())), text(item, R.id.ui_list_item_comic_detail_click_num));
        }
    }

    /** A quick drag on the header flings the page; a finger put down on it then moves it alone. */
    @Test
    public void touchStopsTheHeadersFling() throws Exception {
        ComicDetailActivity detail = openDetail(101);
        SlideableScrollView page = (SlideableScrollView) detail.findViewById(R.id.detail_scroll);
        long t = SystemClock.uptimeMillis();
        // A drag from y 200 to y 100 within 30 ms is fast enough to fling the page.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        // The scroll position right after the finger lifts.
        int flung = page.getScrollY();
        // A new finger down on the header should stop the fling, and the move 30 px down then
        // scrolls the page back by exactly 30.
        page.dispatchTouchEvent(MotionEvent.obtain(t + 40, t + 40, MotionEvent.ACTION_DOWN, 100, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t + 40, t + 50, MotionEvent.ACTION_MOVE, 100, 230, 0));
        assertEquals(flung - 30, page.getScrollY());
        ShelfTest.frames(detail, 5);
        // Further frames leave the scroll unchanged, so no fling carries on after the touch.
        assertEquals(flung - 30, page.getScrollY());
    }

    /** The comic's detail, once its data has come. */
    static ComicDetailActivity openDetail(int comicId) throws Exception {
        final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
                new Intent().putExtra(ComicDetailActivity.EXTRA_COMIC_ID, comicId)).setup().get();
        // The detail loads its data asynchronously, so callers get the activity only once
        // comicDetail is set.
        waitFor(() -> detail.comicDetail != null);
        return detail;
    }

    /** The comic, a chapter's tucaos and a comment's reply come back whole from a parcel, as intents and saved state carry them. */
    @Test
    public void modelsComeBackWholeFromAParcel() throws Exception {
        ComicDetailActivity detail = openDetail(101);
        // Only lastUpdateTime is compared for the comic.
        assertEquals(detail.comicDetail.getLastUpdateTime(), parcelled(detail.comicDetail, ComicDetail.CREATOR).getLastUpdateTime());

        ChapterTucaoList tucaos = new ChapterTucaoList();
        tucaos.setChapterId("1011");
        // Two empty items are enough to check that the list's size survives.
        tucaos.setItems(new ArrayList<>(Arrays.asList(new ChapterTucaoItem(), new ChapterTucaoItem())));
        ChapterTucaoList tucaosBack = parcelled(tucaos, ChapterTucaoList.CREATOR);
        assertEquals("1011", tucaosBack.getChapterId());
        assertEquals(2, tucaosBack.getItems().size());

        ReplyEntity reply = new ReplyEntity();
        reply.setGroup_custom("版主");
        assertEquals("版主", parcelled(reply, ReplyEntity.CREATOR).getGroup_custom());
    }

    static <T extends Parcelable> T parcelled(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the start and not from the end of what was
        // just written.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // Returns the parcel to its pool. The object built from it stays usable.
        parcel.recycle();
        return back;
    }

    static String text(Object in, int id) {
        // Accepts a View or an Activity. Any other object throws ClassCastException, and so does a
        // view that is not a TextView.
        View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
