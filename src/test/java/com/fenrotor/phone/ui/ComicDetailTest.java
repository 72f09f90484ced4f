package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.model.Chapter;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.List;

public class ComicDetailTest extends AppTestBase {

    /** Home, a comic of the first recommend row: its detail shows the comic, by the row's author, and its chapters, newest first, with their praise. */
    @Test
    public void detailShowsTheComicsChapters() throws Exception {
        final TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Home fills in asynchronously: first wait for the recommend row, then for its cells.
        waitFor(() -> list.findViewById(R.id.id_item_recommend_portrait_hlv) != null);
        final RecyclerView row = (RecyclerView) list.findViewById(R.id.id_item_recommend_portrait_hlv);
        waitFor(() -> row.getChildCount() > 0);
        String name = ((TextView) row.getChildAt(0).findViewById(R.id.search_recommend_item_text)).getText().toString();
        String author = text(row.getChildAt(0), R.id.search_recommend_author_text);
        row.getChildAt(0).findViewById(R.id.search_recommend_item_icon).performClick();
        // The click only records the start, so the detail is built from the captured intent.
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();

        final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class, open).setup().get();
        final RecyclerView chapters = (RecyclerView) detail.findViewById(R.id.detail_chapter_list);
        waitFor(() -> chapters.getAdapter().getItemCount() > 1);
        assertEquals(name, text(detail, R.id.detail_name));
        assertEquals(author, text(detail, R.id.detail_author));
        final List<Chapter> all = detail.comicDetail.getChapterList();
        // getChapterList ends with the newest chapter, which the list shows at position 1.
        final String newestPraise = String.valueOf(server.praise(all.get(all.size() - 1).getChapterId()));
        // Praise counts arrive after the chapters. Waiting for the top row to show the server's
        // count keeps the loop from reading earlier text.
        waitFor(() -> chapters.findViewHolderForAdapterPosition(1) != null
                && newestPraise.equals(text(chapters.findViewHolderForAdapterPosition(1).itemView, R.id.ui_list_item_comic_detail_click_num)));
        assertEquals(all.size() + 1, chapters.getAdapter().getItemCount());
        // Position 0 is not a chapter. Rows run newest first: with 4 chapters, pos 1 shows 第4话 and
        // pos 4 shows 第1话.
        for (int pos = 1; pos <= all.size(); pos++) {
            Chapter chapter = all.get(all.size() - pos);
            View item = chapters.findViewHolderForAdapterPosition(pos).itemView;
            assertEquals("第" + (all.size() - pos + 1) + "话", text(item, R.id.ui_list_item_comic_detail_title));
            assertEquals(String.valueOf(server.praise(chapter.getChapterId())), text(item, R.id.ui_list_item_comic_detail_click_num));
        }
    }

    /**
     * Takes a View or an Activity; anything else throws ClassCastException.
     */
    static String text(Object in, int id) {
        View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
