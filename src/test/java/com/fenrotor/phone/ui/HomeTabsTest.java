/*
 * Exercises the home screen's tabs against a local HTTP server: the recommend tab's turning
 * banner, sections, praise that reaches the server, cache-first display and pull to refresh; the
 * recommend "more" page with date headers and paging; the daily update pager per day; and the
 * category grid with its paged list. Static helpers open the home on a tab, walk view trees for
 * texts or ids, read server endpoints directly and run the save service by hand. Tests that point
 * UserPreferences.baseUrl away from the server restore it in a finally block, so later tests still
 * reach it.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.RecommendItemContent;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.ComicRecyclerAdapter;
import com.fenrotor.phone.ui.fragment.DailyUpdateFragment;
import com.fenrotor.phone.service.ComicListSaveService;
import com.fenrotor.phone.ui.widget.ViewPagerEx;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home's tabs as a user reaches them, against the server stand-in. */
public class HomeTabsTest extends AppTestBase {

    /**
     * Tabs are chosen by their index in the TabWidget; idling the main looper runs the work the
     * tab switch posts before the activity is returned.
     */
    static TabMainActivity home(int tab) throws Exception {
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Texts come out depth first, in the order the views sit in the tree.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /**
     * isShown also checks every ancestor, so text under a hidden parent is left out; empty
     * TextViews are skipped as well.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The root itself is checked too, and every match is added, not just the first; the list
     * passed in is returned so a caller can chain.
     */
    static List<View> find(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }

    /**
     * Searching from the decor view also reaches views inside fragments and pagers; null means no
     * such view exists yet.
     */
    static View first(Activity a, int id) {
        List<View> all = find(a.getWindow().getDecorView(), id, new ArrayList<View>());
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The whole response body is read and decoded as UTF-8.
     */
    static String get(String path) throws Exception {
        InputStream in = new URL(server.baseUrl() + path).openStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    /** Robolectric starts no services: run the cache saves the app asked for. */
    static void runSaves() {
        // The loop drains the app's queue of started services; intents for the save service are
        // handled synchronously, and every other intent is taken off the queue without being run.
        for (Intent i; (i = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(ComicListSaveService.class.getName())) {
                Robolectric.buildIntentService(ComicListSaveService.class, i).create().handleIntent();
            }
        }
    }

    /** The app's statics outlive a test here, unlike on a device: point the rows' praise counts at this test's app. */
    static void samePraiseManager() throws Exception {
        // The field is static, so set with a null target changes it for every adapter at once.
        Field f = ComicRecyclerAdapter.class.getDeclaredField("praiseManager");
        f.setAccessible(true);
        f.set(null, U17Comic.getInstance().praiseManager);
    }

    /** The high-cover row ("完结佳作"): its first praise counter. */
    static TextView praiseView(TabMainActivity home) throws Exception {
        // The row loads asynchronously, so this waits until at least one counter exists before
        // taking the first.
        waitFor(() -> first(home, R.id.id_comic_praise_total) != null);
        return (TextView) first(home, R.id.id_comic_praise_total);
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void recommendTabShowsTurningBannerSectionsAndCountsPraise() throws Exception {
        samePraiseManager();
        final TabMainActivity home = home(0);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // More than four items means the recommend data has arrived, not just the list's fixed
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4);
        final ViewPagerEx banner = (ViewPagerEx) first(home, R.id.id_child_viewpager);
        final int shown = banner.getCurrentItem();
        // one self-reposting turn; a load that rebinds the gallery skips a tick
        waitFor(() -> { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); return banner.getCurrentItem() != shown; });
        // Exactly one step is expected: if the banner showed page 2, the turn must land on 3, not
        // further.
        assertEquals(shown + 1, banner.getCurrentItem());
        // One dot is expected per banner page, four in all.
        assertEquals(4, ((ViewGroup) first(home, R.id.id_dot_ll)).getChildCount());
        // each banner answers its tap: a comic opens its detail, the link banner its URL
        Set<String> opened = new TreeSet<String>();
        // Each round moves the pager one page on without animation and clicks every child the
        // pager holds, so neighbouring pages are tapped too; the set keeps each opened target
        // once.
        for (int k = 0; k < 4; k++, banner.setCurrentItem(banner.getCurrentItem() + 1, false)) {
            for (int c = 0; c < banner.getChildCount(); c++) {
                banner.getChildAt(c).performClick();
                Intent open = Shadows.shadowOf(home).getNextStartedActivity();
                // A link banner is recorded by its URL, a comic by its activity's class name
                // followed by the comic id, such as ComicDetailActivity101.
                opened.add(Intent.ACTION_VIEW.equals(open.getAction()) ? open.getDataString()
                        : open.getComponent().getShortClassName() + open.getIntExtra(ComicDetailActivity.EXTRA_COMIC_ID, 0));
            }
        }
        // TreeSet sorts its entries, so this string does not depend on the order in which the
        // banners were tapped.
        assertEquals("[com.fenrotor.phone.ui.ComicDetailActivity101, com.fenrotor.phone.ui.ComicDetailActivity106, "
                + "com.fenrotor.phone.ui.ComicDetailActivity111, " + server.baseUrl() + "wap/event.html]", opened.toString());
        List<String> rows = texts(list);
        // The found texts are the failure message, so a missing section shows what was there
        // instead.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("人气推荐", "精选主题", "最近更新", "完结佳作")));

        final TextView praise = praiseView(home);
        final ComicListItem comic = (ComicListItem) praise.getTag();
        final int counted = serverPraise(comic);
        final String before = praise.getText().toString();
        praise.performClick();
        // The server's counter must rise above the count read before the tap, which proves the
        // praise was sent.
        waitFor(() -> serverPraise(comic) > counted);
        // The counter is looked up again on each poll, as the row may be rebound; the new count
        // and the selected state must both show.
        waitFor(() -> !praiseView(home).getText().toString().equals(before) && praiseView(home).isSelected());
    }

    /** The chapter's praise count as the server has it. */
    static int serverPraise(ComicListItem comic) throws Exception {
        // [^}]* keeps the match inside the one JSON object of this chapter; from
        // {"chapterId":7,"a":1,"totalPraise":12} the group gives 12.
        Matcher m = Pattern.compile("\\{\"chapterId\":" + comic.getCharpterId() + ",[^}]*\"totalPraise\":(\\d+)")
                .matcher(get("comic/likeList?comicId=" + comic.getComicId()));
        // A chapter missing from the list fails here with an assertion, not inside group.
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void recommendTabShowsCacheFirstAndPullToRefreshTakesANewerVersion() throws Exception {
        samePraiseManager();
        FileCache cache = U17Comic.getInstance().getFileCache("/u17dailycomic/comiccenter/data");
        // The cached list is removed so the first home must load from the network.
        if (cache.isExist("u17_comic_recommend_data")) cache.remove("u17_comic_recommend_data"); // left by an earlier test
        final TabMainActivity first = home(0);
        final ComicListItem comic = (ComicListItem) praiseView(first).getTag();
        // The shown count equal to the server's means fresh data is displayed.
        waitFor(() -> praiseView(first).getText().toString().equals(String.valueOf(serverPraise(comic))));
        // The save service runs now, so the cache holds this version before the server's list
        // changes.
        runSaves();
        // another reader praises the comic: the server's list changes and gets a newer version
        get("comic/like?comicId=" + comic.getComicId() + "&chapterId=" + comic.getCharpterId() + "&option=1&praiseCount=5");
        // The count read after the change is the value the refreshed screen must show.
        final String expected = String.valueOf(serverPraise(comic));

        // With the base URL pointed away from the server, the second home can show only what the
        // cache holds.
        UserPreferences.baseUrl = "http://127.0.0.1:9/";
        final TabMainActivity home;
        try {
            home = home(0);
            TextView cached = praiseView(home);
            // A second of looper time lets any failing request finish; the shown count must still
            // be the older cached one.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNotEquals(expected, cached.getText().toString());
        } finally {
            UserPreferences.baseUrl = server.baseUrl();
        }
        View pull = home.findViewById(R.id.swiperefresh);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: down at y 10, moves to 100 and then 700, up at 700, 50 ms apart, which
        // pulls the list far enough down to refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
        // The refresh runs with the base URL restored, so it fetches the newer count.
        waitFor(() -> expected.equals(praiseView(home).getText().toString()));
    }

    /** Scrolls to the list's end, as a user pages on. */
    static void scrollToEnd(RecyclerView list) {
        // Three seconds of looper time let the smooth scroll finish and the next page load be
        // triggered.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * Only texts shown at the moment of the call are counted.
     */
    static int count(View list, String prefix) {
        int n = 0;
        for (String t : texts(list)) if (t.startsWith(prefix)) n++;
        return n;
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void recommendMoreListsTheSectionByPagesGroupedByDate() throws Exception {
        TabMainActivity home = home(0);
        waitFor(() -> find(home.getWindow().getDecorView(), R.id.id_item_recommend_portrait_more_txt, new ArrayList<View>()).size() >= 2);
        // Index 1 is the second "more" link in tree order; its tag must be the section checked
        // below.
        View more = find(home.getWindow().getDecorView(), R.id.id_item_recommend_portrait_more_txt, new ArrayList<View>()).get(1);
        assertEquals("最近更新", ((RecommendItemContent) more.getTag()).getTitle());
        more.performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(RecommendMoreActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(RecommendMoreActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // The first page holds 20 items.
        waitFor(() -> ((BaseRecyclerAdapter) list.getAdapter()).getDataItems().size() == 20);
        StickyRecyclerHeadersAdapter groups = (StickyRecyclerHeadersAdapter) list.getAdapter();
        // Different header ids for the first and the twentieth item mean the page spans more than
        // one date group.
        assertNotEquals(groups.getHeaderId(0), groups.getHeaderId(19));
        RecyclerView.ViewHolder header = groups.onCreateHeaderViewHolder(list);
        groups.onBindHeaderViewHolder(header, 0);
        // The header shows a date written as four digits, two digits and two digits, joined by
        // dashes.
        assertTrue(((TextView) header.itemView.findViewById(R.id.tvHeader)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        scrollToEnd(list);
        // Reaching the end loads a second page of 20, giving 40.
        waitFor(() -> ((BaseRecyclerAdapter) list.getAdapter()).getDataItems().size() == 40);
    }

    @Test
    public void recommendMoreShowsTheRetryTextWhenTheServerIsDown() throws Exception {
        UserPreferences.baseUrl = "http://127.0.0.1:9/";
        try {
            // The intent is built by hand, as no home screen is opened in this test.
            Intent intent = new Intent().putExtra("bundle_key_id", 3).putExtra("bundle_key_title", "最近更新").putExtra("bundle_date_group", 1);
            final Activity page = Robolectric.buildActivity(RecommendMoreActivity.class, intent).setup().get();
            waitFor(() -> texts(page.getWindow().getDecorView()).contains(page.getString(R.string.loading_error_retry)));
        } finally {
            UserPreferences.baseUrl = server.baseUrl();
        }
    }

    static View dayList(TabMainActivity home, int day) {
        DailyUpdateFragment daily = (DailyUpdateFragment) home.getSupportFragmentManager().findFragmentByTag("每日更新");
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds the page for one day; it is null until the pager has created that
        // page.
        Fragment f = daily.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_update_list_view_pager_bottom + ":" + day);
        return f == null ? null : f.getView();
    }

    @Test
    public void dailyUpdateShowsEachDayByPagesAndOpensTheDetail() throws Exception {
        // Tab 2 is the daily update tab.
        final TabMainActivity home = home(2);
        first(home, R.id.fragment_update_list_day1).performClick();
        waitFor(() -> dayList(home, 0) != null && count(dayList(home, 0), "漫画") > 1);
        final RecyclerView monday = (RecyclerView) dayList(home, 0).findViewById(R.id.recyclerView);
        assertEquals(20, ((BaseRecyclerAdapter) monday.getAdapter()).getDataItems().size());
        scrollToEnd(monday);
        // 21 after scrolling means the second page of Monday added one item.
        waitFor(() -> ((BaseRecyclerAdapter) monday.getAdapter()).getDataItems().size() == 21);
        // Scrolling back makes child 0 the list's first item, which must open comic 101.
        monday.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        monday.getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("extra_int_comicid", 0));

        first(home, R.id.fragment_update_list_day7).performClick();
        // Page 6 has no comics and must show the empty-day text.
        waitFor(() -> dayList(home, 6) != null && texts(dayList(home, 6)).contains("今天暂时没有数据"));
        first(home, R.id.fragment_update_list_day8).performClick();
        // Page 7 must show comic titles and hold exactly three items.
        waitFor(() -> dayList(home, 7) != null && count(dayList(home, 7), "漫画") > 1
                && ((BaseRecyclerAdapter) ((RecyclerView) dayList(home, 7).findViewById(R.id.recyclerView)).getAdapter()).getDataItems().size() == 3);
    }

    @Test
    public void dailyUpdateShowsTheRetryTextWhenTheServerIsDown() throws Exception {
        final TabMainActivity home;
        UserPreferences.baseUrl = "http://127.0.0.1:9/";
        try {
            home = home(2);
            first(home, R.id.fragment_update_list_day1).performClick();
            waitFor(() -> dayList(home, 0) != null && texts(dayList(home, 0)).contains("加载失败，请点击重试"));
        } finally {
            UserPreferences.baseUrl = server.baseUrl();
        }
        // server back: one tap on the text loads the day
        dayList(home, 0).findViewById(R.id.refresh_layout).performClick();
        waitFor(() -> count(dayList(home, 0), "漫画") > 1);
    }

    @Test
    public void categoriesOpenAComicListThatPages() throws Exception {
        // Tab 3 is the category grid.
        TabMainActivity home = home(3);
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.id_classification_grid);
        waitFor(() -> texts(grid).containsAll(Arrays.asList("热血", "搞笑", "恋爱", "悬疑", "全部")));
        // Child 4 is the fifth cell, which must pass sort id "5".
        grid.getChildAt(4).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ComicListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("intent_extra_sortid"));
        Activity page = Robolectric.buildActivity(ComicListActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        waitFor(() -> count(list, "漫画") > 1);
        assertEquals(20, ((BaseRecyclerAdapter) list.getAdapter()).getDataItems().size());
        scrollToEnd(list);
        // 24 after scrolling means the second page added four items.
        waitFor(() -> ((BaseRecyclerAdapter) list.getAdapter()).getDataItems().size() == 24);
    }
}
