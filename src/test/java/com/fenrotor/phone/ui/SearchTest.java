/*
 * Drives the search box on the home screen's tab 3 with Robolectric against the test server.
 * Typing shows a suggestion popup, and the search button fills the result fragment's list one page
 * at a time. A click on the input reopens a popup that lists search history. The helpers home,
 * first, texts and count come from HomeTabsTest. popup returns whichever popup window the shadow
 * application recorded last, so each check after an action sees the newest popup.
 */
package com.fenrotor.phone.ui;

import static com.fenrotor.phone.ui.HomeTabsTest.count;
import static com.fenrotor.phone.ui.HomeTabsTest.first;
import static com.fenrotor.phone.ui.HomeTabsTest.home;
import static com.fenrotor.phone.ui.HomeTabsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Search in the categories tab: suggestions, history, results by page, the empty result and its recommend strip. */
public class SearchTest extends AppTestBase {

    /**
     * Returns null until a popup has been shown, which is why the first wait tests for null before
     * calling isShowing.
     */
    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void searchSuggestsKeepsHistoryAndPagesResults() throws Exception {
        final TabMainActivity home = home(3);
        final EditText input = (EditText) home.findViewById(R.id.id_search_action_bar_content_et);
        input.setText("漫画0");
        // The popup only holds the suggestion once the typed text has been sent and answered, so
        // the wait needs a visible popup and the suggestion among its texts.
        waitFor(() -> popup() != null && popup().isShowing() && texts(popup().getContentView()).contains("漫画01"));
        // Dismissed so that later isShowing checks only pass for a popup opened after this point.
        popup().dismiss();

        input.setText("漫画");
        home.findViewById(R.id.id_search_action_bar_tv).performClick();
        // Runs the click's posted main-thread work so the result fragment exists before first
        // looks for it.
        ShadowLooper.idleMainLooper();
        final RecyclerView list = (RecyclerView) first(home, R.id.id_fragment_search_fl_search_result).findViewById(R.id.recyclerView);
        waitFor(() -> count(list, "漫画") > 1);
        // The first page holds 20 items. Scrolling to the end loads the next page, and the wait
        // below expects 24 in all for this query.
        assertEquals(20, ((BaseRecyclerAdapter) list.getAdapter()).getDataItems().size());
        HomeTabsTest.scrollToEnd(list);
        waitFor(() -> ((BaseRecyclerAdapter) list.getAdapter()).getDataItems().size() == 24);

        input.performClick();
        waitFor(() -> popup().isShowing() && texts(popup().getContentView()).contains("漫画"));
        // Clearing here means only the search made below should be listed afterwards.
        popup().getContentView().findViewById(R.id.search_history_clear).performClick();
        // the next search keeps only itself
        input.setText("漫画0");
        home.findViewById(R.id.id_search_action_bar_tv).performClick();
        ShadowLooper.idleMainLooper();
        input.performClick();
        waitFor(() -> popup().isShowing() && texts(popup().getContentView()).contains("漫画0"));
        // The earlier query must be gone, which shows the clear emptied the stored history and not
        // just the popup.
        assertFalse(texts(popup().getContentView()).contains("漫画"));
    }

    @Test
    public void emptySearchShowsItsTextAndTheRecommendStrip() throws Exception {
        TabMainActivity home = home(3);
        ((EditText) home.findViewById(R.id.id_search_action_bar_content_et)).setText("没有这部");
        home.findViewById(R.id.id_search_action_bar_tv).performClick();
        final View results = first(home, R.id.id_fragment_search_fl_search_result);
        waitFor(() -> texts(results).contains("找遍地球都木有,我哭晕喵!"));
        final RecyclerView strip = (RecyclerView) results.findViewById(R.id.id_u17recommend_recycler_view);
        waitFor(() -> strip.getAdapter().getItemCount() > 1 && count(strip, "漫画") > 1);
    }

    @Test
    public void searchShowsTheNetworkTextWhenTheServerIsDown() throws Exception {
        final TabMainActivity home = home(3);
        // baseUrl is static, so the finally block restores the test server's URL even when the
        // wait times out, keeping later tests pointed at it.
        UserPreferences.baseUrl = "http://127.0.0.1:9/";
        try {
            ((EditText) home.findViewById(R.id.id_search_action_bar_content_et)).setText("漫画");
            home.findViewById(R.id.id_search_action_bar_tv).performClick();
            waitFor(() -> texts(first(home, R.id.id_fragment_search_fl_search_result)).contains(home.getString(R.string.loading_error_network)));
        } finally {
            UserPreferences.baseUrl = server.baseUrl();
        }
    }
}
