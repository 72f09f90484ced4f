/*
 * Boots the app from its splash activity into the tabbed home under Robolectric and checks what
 * the home shows, with data from the server at the base_url. startHome idles the main looper for
 * three seconds so the splash has started its next activity, checks that it is the tabbed home,
 * and builds that activity from the same intent. texts collects the visible text of a view tree,
 * which the tests compare or print. The second test points the base URL elsewhere first and
 * restores it in finally, because that static field is shared with every later test.
 */
package com.fenrotor.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenrotor.phone.ui.FirstActivity;
import com.fenrotor.phone.ui.TabMainActivity;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The program's start, as the README's start command runs it: it prints what the home shows. */
public class StartTest extends AppTestBase {

    private static TabMainActivity startHome() {
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
    }

    /**
     * Walks the tree depth first, in child order. A shown TextView with text is recorded and not
     * descended into, and a hidden or empty one adds nothing. It returns out so calls can be
     * chained: texts(tabs, new ArrayList()) gives the tab titles in tab order.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void splashOpensHomeWithFiveTabsAndRecommendList() throws Exception {
        TabMainActivity home = startHome();
        TabWidget tabs = (TabWidget) home.findViewById(android.R.id.tabs);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // The adapter is filled from a server answer on another thread, so wait until it holds
        // more than one item before reading any texts.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        List<String> tabTitles = texts(tabs, new ArrayList<String>());
        List<String> items = texts(list, new ArrayList<String>());
        System.out.println("Tabs: " + tabTitles + "\nRecommend tab: " + items);
        assertEquals(5, tabs.getTabCount());
        assertEquals("[推荐, 书架, 每日更新, 分类, 我的]", tabTitles.toString());
        assertTrue(items.toString(), items.contains("漫画01"));
    }

    @Test
    public void recommendTabShowsRetryTextWhenServerIsDownAndLoadsOnItsTap() throws Exception {
        final TabMainActivity home;
        // Requests now go to port 9, where the server doesn't listen (it listens on 8017), so the
        // recommend tab's first load fails. This field must be reset in finally, or every later
        // test would fail as well.
        UserPreferences.baseUrl = "http://127.0.0.1:9/";
        try {
            home = startHome();
            waitFor(() -> texts(home.getWindow().getDecorView(), new ArrayList<String>()).contains("加载失败，请点击重试"));
        } finally {
            UserPreferences.baseUrl = server.baseUrl();
        }
        // server back: one tap on the text loads the list
        home.findViewById(R.id.refresh_layout).performClick();
        // With the base URL restored, the click on the refresh layout above retries the load, and
        // this waits until the first comic's title is on screen.
        waitFor(() -> texts(home.findViewById(R.id.recyclerView), new ArrayList<String>()).contains("漫画01"));
    }
}
