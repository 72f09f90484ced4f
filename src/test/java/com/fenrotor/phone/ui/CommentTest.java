/*
 * Covers the comment flow from the reader: opening the comment screen, posting while signed out
 * and then signed in, praising a comment, and posting with a session key the server rejects. Each
 * test starts signed out. signIn uses the login screen's button and checks its result code, while
 * openReader and openComments build activities from intents and wait until they have loaded.
 * serverComments reads the comment list from the server over plain HTTP, so the tests check what
 * the server stored, not only what the screens show. Results between screens are passed back by
 * hand with receiveResult.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.u17.dailycomic.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Comments from the reader: list, post (signed in or not), praise. */
public class CommentTest extends AppTestBase {
    /**
     * Every test comments on this one chapter, so posts and praise left by earlier tests stay on
     * the server. The checks therefore compare against counts read at the time.
     */
    static final int COMIC = 101, CHAPTER = 1011;

    @Before
    public void signedOut() {
        U17Comic.setCurrentUser(null, false);
    }

    /** Signs in the way the app does: LoginActivity's QQ button, then member/openlogin. */
    static void signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        waitFor(() -> login.isFinishing());
        // The login screen must finish with result code 3001. The posting test passes the same
        // code back to the comment screen.
        assertEquals(3001, Shadows.shadowOf(login).getResultCode());
    }

    static ComicReadActivity openReader(int comic, int chapter) throws Exception {
        Intent i = new Intent().putExtra("comic_id", comic).putExtra("chapter_id", chapter);
        ComicReadActivity reader = Robolectric.buildActivity(ComicReadActivity.class, i).setup().get();
        // Waits for the chapter's data and for the comment badge to show a count other than "0",
        // so later parsing of the badge reads a loaded number. A chapter with no comments would
        // never end this wait.
        waitFor(() -> reader.dataLoaded && !"0".equals(reader.commentNum.getText().toString()));
        return reader;
    }

    /** The reader's comment button opens the comment screen; returns it with its first page loaded. */
    static ActivityController<CommentActivity> openComments(ComicReadActivity reader) throws Exception {
        reader.findViewById(R.id.action_comment).performClick();
        Intent next = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(CHAPTER, next.getIntExtra(CommentActivity.EXTRA_CHAPTER_ID, 0));
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, next).setup();
        // clickBlocked must clear before the test's clicks, which is taken as the first page
        // having loaded.
        waitFor(() -> !c.get().clickBlocked);
        return c;
    }

    static JSONArray serverComments(int chapter) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "comment/list?chapterId=" + chapter + "&size=100").openStream()) {
            // The \A delimiter makes next() return the whole body. The comments are the first
            // element of the top-level array.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray(0);
        }
    }

    /** Signed out: the post opens the sign-in screen; signed in there, the post reaches the reader's badges. */
    @Test
    public void postedCommentIsStoredAndCountReturnsToReader() throws Exception {
        ComicReadActivity reader = openReader(COMIC, CHAPTER);
        int before = Integer.parseInt(reader.commentNum.getText().toString());
        CommentActivity comments = openComments(reader).get();
        ((EditText) comments.findViewById(R.id.comment_editor)).setText("好看，期待下一话");
        // The editor already holds the post. Because the user is signed out, this click opens the
        // sign-in screen instead of posting.
        comments.findViewById(R.id.comment_commit).performClick();
        Intent next = Shadows.shadowOf(comments).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The server must not have the comment yet.
        assertTrue(serverComments(CHAPTER).toString().indexOf("好看，期待下一话") < 0);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        login.get().findViewById(R.id.login_qq).performClick();
        waitFor(() -> login.get().isFinishing());
        login.pause().stop().destroy();
        // Hands the login screen's result back to the comment screen, as the system does when a
        // started activity returns.
        Shadows.shadowOf(comments).receiveResult(next, 3001, null);

        // The editor text survives the sign-in, so the same post is sent. The editor emptying is
        // the sign that the post succeeded.
        comments.findViewById(R.id.comment_commit).performClick();
        waitFor(() -> comments.commentEditor.getText().length() == 0);
        // The check assumes the server lists newest first, so the new post is element 0.
        assertEquals("好看，期待下一话", serverComments(CHAPTER).getJSONObject(0).getString("content"));
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recyclerView);
        assertEquals("好看，期待下一话", ((TextView) list.getChildAt(0).findViewById(R.id.comment_comment)).getText().toString());
        assertEquals(CommentActivity.RESULT_REQUEST_CODE, Shadows.shadowOf(comments).getResultCode());
        // Passes the comment screen's result to the reader, which must then show a comment count
        // one higher and the server's current praise count.
        Shadows.shadowOf(reader).receiveResult(comments.getIntent(), CommentActivity.RESULT_REQUEST_CODE, null);
        assertEquals(String.valueOf(before + 1), reader.commentNum.getText().toString());
        assertEquals(String.valueOf(server.praise(CHAPTER)), reader.praiseNum.getText().toString());
    }

    @Test
    public void praiseOnCommentIsCountedOnServer() throws Exception {
        signIn();
        ComicReadActivity reader = openReader(COMIC, CHAPTER);
        CommentActivity comments = openComments(reader).get();
        JSONObject first = serverComments(CHAPTER).getJSONObject(0);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recyclerView);
        TextView praise = (TextView) list.getChildAt(0).findViewById(R.id.comment_parser);
        praise.performClick();
        // The shown count must become the server's earlier total plus one, and the server must
        // hold the same number.
        waitFor(() -> praise.getText().toString().equals(String.valueOf(first.getInt("totalPraise") + 1)));
        assertEquals(first.getInt("totalPraise") + 1, serverComments(CHAPTER).getJSONObject(0).getInt("totalPraise"));
    }

    @Test
    public void sessionRejectedByServerSignsOutAndAsksToResend() throws Exception {
        signIn();
        // With a login key the server won't accept, the post must sign the user out, show a toast
        // asking for a resend, and leave nothing on the server.
        UserPreferences.getInstance().setLoginKey("expired");
        CommentActivity comments = openComments(openReader(COMIC, CHAPTER)).get();
        comments.commentEditor.setText("过期后发送");
        comments.findViewById(R.id.comment_commit).performClick();
        waitFor(() -> U17Comic.getCurrentUser() == null);
        assertEquals("请重新发送", ShadowToast.getTextOfLatestToast());
        assertTrue(serverComments(CHAPTER).toString().indexOf("过期后发送") < 0);
    }
}
