/*
 * Drives the home screen's shelf tab in Robolectric, where services the app starts are only
 * recorded. runServices builds and runs each recorded FavoriteLoadService and ComicLoadService so
 * favourites and download records reach the database. openShelf selects the tab and one of its
 * pages. list finds that page's RecyclerView through nested child fragments. row lays the list out
 * at a fixed size so it has children to search. frames draws the window and moves the clock for
 * the reader, and shown picks the visible copy of an id.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.log.PreferenceHelper;
import com.fenrotor.phone.manager.FavoriteManager;
import com.fenrotor.phone.manager.downLoad.ComicInfoManager;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.service.FavoriteLoadService;
import com.fenrotor.phone.ui.fragment.FavoriteFragment;
import com.fenrotor.phone.ui.fragment.comicshelf.ReadHistoryFragment;
import com.fenrotor.phone.ui.fragment.comicshelf.UserFavoriteFragment;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The shelf tab: favourites and read history (the database outlives a test, so each job uses its own comic). */
public class ShelfTest extends AppTestBase {

    @Test
    public void favouriteFromDetailShowsOnShelfAndDeletes() throws Exception {
        startApp();
        final ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class,
                new Intent().putExtra(ComicDetailActivity.EXTRA_COMIC_ID, 118)).setup().get();
        waitFor(() -> detail.comicDetail != null);
        detail.findViewById(R.id.detail_favorite).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        final FavoriteFragment shelf = openShelf(home, 0);
        // Services are run in every poll because the row only appears once a started service has
        // stored the favourite.
        waitFor(() -> { runServices(); return row(list(shelf, UserFavoriteFragment.class), R.id.ui_list_item_line1, "漫画18") != null; });

        // Edit, select all, then delete, each clicked on its visible copy.
        shown(shelf.getView(), R.id.shelf_top_edit_menu).performClick();
        shown(shelf.getView(), R.id.id_edit_select_all).performClick();
        shown(shelf.getView(), R.id.id_edit_delete).performClick();
        waitFor(() -> { runServices(); return "漫画删除成功".equals(ShadowToast.getTextOfLatestToast()); });
        // The list must be empty afterwards, and FavoriteManager must no longer hold comic 118.
        assertEquals(0, list(shelf, UserFavoriteFragment.class).getAdapter().getItemCount());
        assertFalse(FavoriteManager.getInstance().isFavoriteExsits(118));
    }

    @Test
    public void chapterReadShowsInHistoryAndReopensAtItsPage() throws Exception {
        startApp();
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        final FavoriteFragment shelf = openShelf(home, 1);
        waitFor(() -> list(shelf, ReadHistoryFragment.class) != null);

        PreferenceHelper.getInstance().putBoolean("read_guide_shown", true);
        // The flag is written before the reader is built, so it is already in place when the
        // reader starts.
        ActivityController<ComicReadActivity> rc = Robolectric.buildActivity(ComicReadActivity.class,
                new Intent().putExtra("comic_id", 117).putExtra("chapter_id", 1172)).setup();
        final ComicReadActivity reader = rc.get();
        waitFor(() -> reader.dataLoaded);
        // Two volume-down presses, each followed by 40 drawn frames so the page turn can complete
        // before the next. The current index must then be past the first page.
        for (int k = 0; k < 2; k++) {
            reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_DOWN));
            frames(reader, 40);
        }
        final int page = reader.curImageIndex;
        assertTrue(page > 0);
        rc.pause().stop().destroy();

        // the reader's history broadcast refreshes the open page; the newest entry comes first
        waitFor(() -> row(list(shelf, ReadHistoryFragment.class), R.id.ui_list_item_line1, "漫画17") != null);
        View row = row(list(shelf, ReadHistoryFragment.class), R.id.ui_list_item_line1, "漫画17");
        row.findViewById(R.id.ui_list_item_line2_button).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        // The row's button must reopen the chapter that was read.
        assertEquals(1172, open.getIntExtra("chapter_id", 0));
        final ComicReadActivity again = Robolectric.buildActivity(ComicReadActivity.class, open).setup().get();
        // Draws a frame each round so the reopened reader keeps loading. getImageIndex counts one
        // higher than curImageIndex for the same page: for example, a saved curImageIndex of 2
        // matches an image index of 3.
        waitFor(() -> { frames(again, 1); ImageHelper h = again.readView.getReadingHelper();
            return h != null && h.getChapterId() == 1172 && h.getImageIndex() - 1 == page; });
    }

    /**
     * Static, so every ComicLoadService intent goes to one running instance, and the instance
     * survives from one test to the next.
     */
    static ServiceController<ComicLoadService> loader;

    /** Runs what the app started in U17Comic.onCreate (the download records' init), which a device runs first. */
    static void startApp() throws Exception {
        // Polls until ComicInfoManager reports its data initialised, running recorded services
        // each round in case the init has started some.
        waitFor(() -> { runServices(); return ComicInfoManager.getInstance().isInitedData(); });
    }

    /** Runs the services the app started, as the host would: one FavoriteLoadService per intent, one lasting ComicLoadService. */
    static void runServices() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            String cls = i.getComponent().getClassName();
            if (cls.equals(FavoriteLoadService.class.getName())) {
                // Each FavoriteLoadService intent gets a new service, created and given one start
                // command with start id 1.
                Robolectric.buildService(FavoriteLoadService.class, i).create().startCommand(0, 1);
            } else if (cls.equals(ComicLoadService.class.getName())) {
                // A new loader is built when none exists or when the held one belongs to an
                // earlier test's application, so intents never reach a service tied to a replaced
                // application.
                if (loader == null || loader.get().getApplication() != RuntimeEnvironment.getApplication()) {
                    loader = Robolectric.buildService(ComicLoadService.class, i).create();
                }
                loader.withIntent(i).startCommand(0, 1);
            }
        }
    }

    /** Home's shelf tab, on one of its pages (favourites, history, downloads). */
    static FavoriteFragment openShelf(TabMainActivity home, int page) {
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The shelf fragment is looked up by the tag equal to the favorite string resource.
        FavoriteFragment shelf = (FavoriteFragment) home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.favorite));
        ((ViewGroup) shown(shelf.getView(), R.id.base_pager_fragment_rg)).getChildAt(page).performClick();
        ShadowLooper.idleMainLooper();
        return shelf;
    }

    /** The list of a shelf page (searched through nested pagers). */
    static RecyclerView list(Fragment parent, Class<?> page) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // When a fragment of the wanted class has no view yet, it is searched into like any
            // other fragment. The first match in depth-first order wins, and null means none was
            // found.
            RecyclerView found = page.isInstance(f) && f.getView() != null
                    ? (RecyclerView) f.getView().findViewById(R.id.recyclerView) : list(f, page);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the list out on a 480x800 screen and returns the row whose view textId shows text. */
    static View row(RecyclerView list, int textId, String text) {
        if (list == null) {
            return null;
        }
        // Without a measure and layout pass the list has no children, so it is laid out on every
        // call. Only rows that fit in the 800-pixel height are searched.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** Draws the window frame by frame, as the screen would. */
    static void frames(Activity a, int n) {
        // One 480x800 canvas is reused. Each frame draws the decor view and then moves the main
        // looper 16 ms, so 40 frames advance the clock by 640 ms.
        Canvas c = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int f = 0; f < n; f++) {
            a.getWindow().getDecorView().draw(c);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** The view with this id that is on screen (a page's hidden copies share ids). */
    static View shown(View v, int id) {
        // A match must carry the id and be shown, which requires it and all its ancestors to be
        // visible. Otherwise the search goes on depth-first through its children and ends with
        // null.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
