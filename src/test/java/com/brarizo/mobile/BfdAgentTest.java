/*
 * Robolectric tests drive the app's screens against a local stub server and count what arrives
 * through `server.events(path)`. The first test speeds up reporting through the shared
 * Configuration and takes baseline counts of search and feedback events. It then does a search,
 * opens a recommendation and expects exactly one more of each event. It restores the configuration
 * in finally. The second test stops the server, asks for recommendations and restarts the server
 * on port 8017 before checking that the callback still came, with an empty result.
 */
package com.brarizo.mobile;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabWidget;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.ui.ComicDetailActivity;
import com.fenrotor.phone.ui.TabMainActivity;
import com.u17.dailycomic.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

public class BfdAgentTest extends AppTestBase {

    @Test
    public void screensReportSessionSearchAndRecommendClicksAndShowTheRecommendations() throws Exception {
        // Configuration is one instance for the whole process, so both settings changed here are
        // put back in the finally block.
        Configuration config = Configuration.getInstance();
        // send each request at once and start a session on every return, so nothing waits for the
        // interval or the 30 minutes (the agent lives as long as the test process)
        config.setReportPolicy(1);
        config.setSessionTimeoutMillis(0);
        try {
            ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
            // With a zero session timeout, this pause and resume counts as a return and starts a
            // session, which sends the MSession event waited on next.
            controller.pause().resume();
            waitFor(() -> server.events("bfd/MSession") > 0);
            // that send took along whatever earlier screens had queued
            final int searches = server.events("bfd/MSearch"), clicks = server.events("bfd/MFeedBack");

            final TabMainActivity home = controller.get();
            ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
            // Runs the work the tab click queued, so the search field exists before it is looked
            // up.
            ShadowLooper.idleMainLooper();
            EditText input = (EditText) home.findViewById(R.id.id_search_action_bar_content_et);
            input.setText("漫画01");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Compared with the baseline, so only this search counts, not reports that earlier
            // screens had queued.
            waitFor(() -> server.events("bfd/MSearch") == searches + 1);

            input.setText("没有这部");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ShadowLooper.idleMainLooper();
            final RecyclerView recs = (RecyclerView) home.findViewById(R.id.id_u17recommend_recycler_view);
            waitFor(() -> recs.getChildCount() > 0);
            // Counts the adapter's items, not the laid-out children, which may be fewer.
            assertEquals(6, recs.getAdapter().getItemCount());
            recs.getChildAt(0).performClick();
            // Robolectric records the started intent without launching the activity.
            assertEquals(ComicDetailActivity.class.getName(),
                    Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            waitFor(() -> server.events("bfd/MFeedBack") == clicks + 1);
        } finally {
            config.setReportPolicy(2);
            config.setSessionTimeoutMillis(30 * 60 * 1000);
        }
    }

    /** Recommendations asked for while the server is down still come back, empty. */
    @Test
    public void recommendXAnswersEmptyWhenTheServerIsDown() throws Exception {
        // A one-element array lets the anonymous callback hand its result back to the test thread.
        final JSONArray[] answer = {null};
        server.stop();
        try {
            BfdAgent.recommendX(RuntimeEnvironment.getApplication(), "X", null, new BfdAgent.Runnable() {
                @Override
                public void run(String requestId, JSONArray result) {
                    answer[0] = result;
                }
            });
            waitFor(() -> answer[0] != null);
        } finally {
            // A new server is started even if the wait fails, so later tests still have one.
            server = StubServer.start(8017);
        }
        assertEquals(0, answer[0].length());
    }
}
