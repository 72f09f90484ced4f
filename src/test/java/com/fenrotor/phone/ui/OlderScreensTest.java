/*
 * Starts each older activity directly with an explicit intent and checks what it shows: the main
 * screen's banner dots, eight-page day pager, share footer and drawer entries, and the about,
 * settings, category, favorite and download manager screens. Every activity built through start is
 * recorded, and after each test all of them are paused, stopped and destroyed. Tests that depend
 * on server data poll with waitFor, since loading runs asynchronously.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.ui.fragment.DownloadManageFragment;
import com.fenrotor.phone.ui.fragment.SettingFragment;
import com.fenrotor.phone.ui.widget.TucaoSharePopup;
import com.u17.dailycomic.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The older screens, each started by an explicit intent as nothing in the new screens opens them. */
public class OlderScreensTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test method, so this list holds only the current test's
     * screens.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> cls) {
        // The controller is recorded before setup, so a screen whose setup throws is still torn
        // down after the test.
        ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
        started.add(c);
        return c.setup().get();
    }

    /** Pausing drops the screens' receivers from the app-wide LocalBroadcastManager, which outlives a test. */
    @After
    public void finishScreens() {
        // The screens are torn down in the order they were started.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    private static String title(Activity a, int toolbarId) {
        // String.valueOf turns a null title into "null" instead of throwing, so the assertion
        // fails with a readable message.
        return String.valueOf(((Toolbar) a.findViewById(toolbarId)).getTitle());
    }

    @Test
    public void mainShowsGalleryDayPagerAndShare() throws Exception {
        final MainActivity a = start(MainActivity.class);
        assertEquals(a.getString(R.string.updatelist), title(a, R.id.toolbar));
        // the banner's dots are built from recommend/gallery of the stand-in
        final LinearLayout dots = (LinearLayout) a.findViewById(R.id.fragment_update_list_dots_layout);
        // The dots appear only once the banner data has loaded, so the test waits for at least
        // one.
        waitFor(() -> dots.getChildCount() > 0);
        ViewPager days = (ViewPager) a.findViewById(R.id.fragment_update_list_view_pager_bottom);
        // Eight pages, one for each day icon.
        assertEquals(8, days.getAdapter().getCount());
        // Tuesday's icon turns the pager to that day; its list from update/list ends in the share footer
        a.findViewById(R.id.fragment_update_list_day2).performClick();
        // The Tuesday icon maps to page index 1.
        assertEquals(1, days.getCurrentItem());
        waitFor(() -> {
            RecyclerView list = a.getCurrentScrollView();
            // The current day's list must exist and hold at least three items before the footer
            // can be reached.
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 3) {
                return false;
            }
            // Scrolling to the last item creates its view, so the share icon can be found among
            // the list's children.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.findViewById(R.id.ivShareApp) != null;
        });
        a.getCurrentScrollView().findViewById(R.id.ivShareApp).performClick();
        // The share icon must open the share popup, checked as the app's latest popup window.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof TucaoSharePopup);
        // header + five entries
        assertEquals(6, ((ListView) a.findViewById(R.id.list)).getCount());
    }

    @Test
    public void mainDrawerOpensEachEntry() throws Exception {
        MainActivity a = start(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawerLayout);
        Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                // Every ImageButton child of the toolbar is clicked, and the navigation button is
                // one of them.
                bar.getChildAt(i).performClick(); // the navigation button
            }
        }
        // the host never draws, so the drawer's slide (run from computeScroll in draw) is stepped here
        for (int i = 0; i < 10; i++) {
            // Ten steps of 100 ms give the drawer one second of looper time to finish its slide.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView list = (ListView) a.findViewById(R.id.list);
        Class<?>[] entries = {FavoriteActivity.class, DownLoadManagerActivity.class, FeedbackActivity.class,
                AboutUsActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Position i + 1 skips the header at position 0, so entry i opens the i-th class in
            // the array.
            list.performItemClick(list.getChildAt(i + 1), i + 1, i + 1);
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(entries[i].getName(), next.getComponent().getClassName());
        }
        // The drawer's footer must open the settings screen as well.
        a.findViewById(R.id.footerDrawer).performClick();
        assertEquals(SettingsActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUs() {
        AboutUsActivity a = start(AboutUsActivity.class);
        assertEquals(a.getString(R.string.about_us), title(a, R.id.about_us_title));
    }

    @Test
    public void settings() {
        SettingsActivity a = start(SettingsActivity.class);
        assertEquals(a.getString(R.string.setting), title(a, R.id.toolbar));
        // The settings content must be a SettingFragment placed in the single panel.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.id_base_single_pannel) instanceof SettingFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.setting_clear).getVisibility());
    }

    @Test
    public void classifiListsCategoriesFromServer() throws Exception {
        ClassifiActivity a = start(ClassifiActivity.class);
        assertEquals("分类", title(a, R.id.toolbar));
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.id_classification_grid);
        // The grid is filled from the server, so the test waits for more than one item.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
    }

    @Test
    public void favoriteShowsThreeShelfPages() {
        FavoriteActivity a = start(FavoriteActivity.class);
        assertEquals(a.getString(R.string.favorite), title(a, R.id.toolbar));
        // The favorite screen's pager must hold three pages.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.base_pager_fragment_vp)).getAdapter().getCount());
    }

    @Test
    public void downloadsWithoutPageExtraShowsDownloadedPage() {
        DownLoadManagerActivity a = start(DownLoadManagerActivity.class);
        assertEquals(a.getString(R.string.download_manage), title(a, R.id.toolbar));
        assertEquals(0, ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().size()); // no button that nothing handles
        DownloadManageFragment f = (DownloadManageFragment) a.getSupportFragmentManager().findFragmentById(R.id.id_base_single_pannel);
        // Without a page extra, the fragment must start on index 0.
        assertEquals(0, f.getCurrentIndex());
    }
}
