/*
 * Drives one chapter download end to end. The comic detail's download button opens the chapter
 * picker, where two chapters are picked and confirmed, and the progress screen is polled until
 * both rows appear and then drain to none. The shelf's downloaded page must then list the comic,
 * whose chapter screen shows two rows with hidden progress bars and sizes matching the files on
 * disk, while the shelf's total matches the whole folder. Last, the server is stopped and the
 * first chapter must still open in the reader with its bitmap loaded.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.ui.fragment.DownloadManagerLoadedFragment;
import com.fenrotor.phone.ui.fragment.FavoriteFragment;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * Robolectric records the activities a screen starts but does not launch them, so each next screen
 * here is built by hand from the intent the previous one started.
 */
public class DownloadTest extends AppTestBase {

    @Test
    public void twoChaptersPickedAreFetchedShownDoneAndReadOffline() throws Exception {
        ShelfTest.startApp();
        final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
                new Intent().putExtra(ComicDetailActivity.EXTRA_COMIC_ID, 119)).setup().get();
        // The download button is tapped only after the detail's comicDetail field is set, since
        // the click acts on the loaded comic.
        waitFor(() -> detail.comicDetail != null);
        detail.findViewById(R.id.detail_download).performClick();
        final DownLoadSelectActivity select = Robolectric.buildActivity(DownLoadSelectActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.download_select_grid);
        // A RecyclerView has no child views until it has been laid out, so layout comes before
        // getChildAt.
        ShelfTest.layout(grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        select.findViewById(R.id.download_select_start).performClick();
        // The start button asks for confirmation in a dialog; its OK button is what begins the
        // download.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_dialog_ok).performClick();

        // the app opens the manager's unfinished chapters of the comic: both show until they are fetched
        waitFor(select::isFinishing);
        DownloadManagerChaptersActivity progress = Robolectric.buildActivity(DownloadManagerChaptersActivity.class,
                Shadows.shadowOf(select).getNextStartedActivity()).setup().get();
        final RecyclerView loading = (RecyclerView) progress.findViewById(R.id.ui_comic_detail_download_recycler_view);
        // Each poll runs the services the app has started, so the download work advances between
        // checks; here the adapter must first exist and hold both picked chapters.
        waitFor(() -> { ShelfTest.runServices(); return loading.getAdapter() != null && loading.getAdapter().getItemCount() == 2; });
        // A count of zero means every chapter has left the unfinished list.
        waitFor(() -> { ShelfTest.runServices(); return loading.getAdapter().getItemCount() == 0; });

        // shelf -> downloads -> downloaded: the comic, then its two chapters, done (no progress bar)
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        final FavoriteFragment shelf = ShelfTest.openShelf(home, 2);
        // The downloaded list fills asynchronously, so the poll keeps running services until a row
        // with this title exists.
        waitFor(() -> { ShelfTest.runServices(); return ShelfTest.row(ShelfTest.list(shelf, DownloadManagerLoadedFragment.class), R.id.tvTitle, "漫画19") != null; });
        ShelfTest.row(ShelfTest.list(shelf, DownloadManagerLoadedFragment.class), R.id.tvTitle, "漫画19").performClick();
        DownloadManagerChaptersActivity chapters = Robolectric.buildActivity(DownloadManagerChaptersActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) chapters.findViewById(R.id.ui_comic_detail_download_recycler_view);
        waitFor(() -> { ShelfTest.runServices(); return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2; });
        ShelfTest.layout(rows);
        View first = rows.getChildAt(0);
        // INVISIBLE, not GONE, is the expected state of a finished row's bar.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.pbLoadProgress).getVisibility());
        // sizes as saved: each row its chapter's pages (whole K), the shelf all of them
        File root = new File(ContextUtil.getImageManagerRootPathByCode(0));
        List<String> saved = new ArrayList<String>(), shown = new ArrayList<String>();
        // Each folder under the image root is taken as one chapter; integer division by 1024 drops
        // the remainder, so 5000 bytes shows as "4K".
        for (File chapter : root.listFiles()) saved.add(ContextUtil.getSpecialDirFileSize(chapter, chapters) / 1024 + "K");
        for (int i = 0; i < rows.getChildCount(); i++) shown.add(ComicDetailTest.text(rows.getChildAt(i), R.id.ui_list_item_comic_download_size));
        // listFiles gives no set order and need not match the row order, so both lists are sorted
        // before comparing.
        Collections.sort(saved);
        Collections.sort(shown);
        assertEquals(saved, shown);
        final String total = "占用空间" + ContextUtil.getFigureToUnit(ContextUtil.getSpecialDirFileSize(root, chapters));
        // The shelf's total label is read from the fragment's view and may update later, so it is
        // polled.
        waitFor(() -> total.equals(ComicDetailTest.text(shelf.getView(), R.id.id_use_size_share)));

        // With the server stopped, the chapter can only load from the files saved on disk.
        server.stop();
        try {
            first.performClick();
            Intent open = Shadows.shadowOf(chapters).getNextStartedActivity();
            // The id defaults to 0 if the extra is absent, which would never match a real chapter
            // below.
            final int chapterId = open.getIntExtra("chapter_id", 0);
            final ComicReadActivity reader = Robolectric.buildActivity(ComicReadActivity.class, open).setup().get();
            // Frames are stepped on each poll; success needs the reading helper on the clicked
            // chapter and its bitmap decoded.
            waitFor(() -> { ShelfTest.frames(reader, 1); ImageHelper h = reader.readView.getReadingHelper();
                return h != null && h.getChapterId() == chapterId && reader.readContentAdapter.getAdapter().getBitmap(h) != null; });
        } finally {
            // The server is restarted in finally so later tests reach it even if the offline read
            // fails.
            server = StubServer.start(8017);
        }
    }
}
