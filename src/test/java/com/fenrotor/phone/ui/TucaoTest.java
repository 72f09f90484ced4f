/*
 * Tests tucao bubbles over the reader's pages against the test server. readerWithPanel pauses the
 * choreographer, builds the reader, draws its pages so it fetches images, and opens the tucao
 * panel. Because frames then only follow the looper's clock, this class's own waitFor moves that
 * clock 16 ms every round. serverTucaos reads what the server holds for a page so it can be
 * compared with the bubbles. uploadOwn puts a tucao on the page through the app's own upload
 * request, and tap touches a bubble once the fade cycle shows it. Each test starts signed out and
 * signs in where it needs a user.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Tucaos (image comments) over the reader's pages. */
public class TucaoTest extends AppTestBase {
    /**
     * The comic and chapter the reader opens, and the image id whose tucaos are compared.
     */
    static final int COMIC = 101, CHAPTER = 1011, PAGE = 10111;

    @Before
    public void signedOut() {
        // Clears the current user so that tests which do not call CommentTest.signIn run signed
        // out.
        U17Comic.setCurrentUser(null, false);
    }

    /** The reader on the first page of the chapter, with its tucao panel opened by the FAB. */
    static ActivityController<ComicReadActivity> readerWithPanel() throws Exception {
        Intent i = new Intent().putExtra("comic_id", COMIC).putExtra("chapter_id", CHAPTER);
        // Frames follow the looper's clock: the bubbles' endless fade cycle would otherwise run the clock on forever.
        ShadowChoreographer.setPaused(true);
        ActivityController<ComicReadActivity> c = Robolectric.buildActivity(ComicReadActivity.class, i).setup();
        ComicReadActivity reader = c.get();
        // The fragment, the current image and the tucao map are all filled in after setup, so the
        // wait needs all three.
        waitFor(() -> reader.tucaoShowFragment != null && reader.currentImage != null && reader.tucaoMap != null);
        drawPages(reader);
        reader.findViewById(R.id.id_fab_show_tucao1).performClick();
        waitFor(() -> reader.tucaoShowFragment.currMode == 0);
        return c;
    }

    /** Like waitFor, but the clock moves on a frame each round (frames only come with the clock here). */
    protected static void waitFor(Callable<Boolean> check) throws Exception {
        // Polls for up to 15 seconds of real time, sleeping 20 ms between rounds. Each round first
        // moves the looper 16 ms, and a timeout throws AssertionError. Unqualified calls in this
        // class, including those inside the helpers' lambdas, use this method rather than the base
        // class's.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (check.call()) return;
        }
        throw new AssertionError("timed out");
    }

    /** The reader fetches a page's image when it draws it; the host draws nothing by itself. */
    static void drawPages(ComicReadActivity reader) throws Exception {
        // Drawing the adapter into a 320x470 bitmap makes the reader request the page image. The
        // wait ends once a clip bitmap can be taken.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        reader.readContentAdapter.draw(canvas);
        waitFor(() -> reader.getClipBitmap(new android.graphics.RectF()) != null);
    }

    /** The tucaos the server holds for a page, as tucao/list answers them. */
    static JSONArray serverTucaos(int page) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "tucao/list?chapterId=" + CHAPTER).openStream()) {
            // The \A delimiter reads the whole response as one token. The first array element
            // holds items, each with an imageId and a value array of tucaos, and a page with no
            // entry gives an empty array.
            JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject(0).getJSONArray("items");
            for (int k = 0; k < items.length(); k++)
                if (items.getJSONObject(k).getInt("imageId") == page) return items.getJSONObject(k).getJSONArray("value");
            return new JSONArray();
        }
    }

    static ViewGroup bubbles(ComicReadActivity reader) {
        return (ViewGroup) reader.findViewById(R.id.fl_tucao_show);
    }

    @Test
    public void panelShowsThePageTucaosFromServer() throws Exception {
        ComicReadActivity reader = readerWithPanel().get();
        JSONArray held = serverTucaos(PAGE);
        ViewGroup shown = bubbles(reader);
        // Bubbles arrive asynchronously, and their count must match the server's. Each tucaoId is
        // then used as a view id to find its bubble.
        waitFor(() -> shown.getChildCount() == held.length());
        for (int k = 0; k < held.length(); k++) assertTrue(shown.findViewById(held.getJSONObject(k).getInt("tucaoId")) != null);
    }

    @Test
    public void tucaoMadeOnPageIsUploadedStoredAndShownAgain() throws Exception {
        CommentTest.signIn();
        ActivityController<ComicReadActivity> first = readerWithPanel();
        ComicReadActivity reader = first.get();
        int before = serverTucaos(PAGE).length();
        reader.findViewById(R.id.id_fab_show_tucao2).performClick();
        // The second FAB starts the editor for a result, which Robolectric only records, so the
        // editor is built from that intent by hand.
        waitFor(() -> Shadows.shadowOf(reader).peekNextStartedActivityForResult() != null);
        Intent editor = Shadows.shadowOf(reader).getNextStartedActivityForResult().intent;
        ActivityController<TucaoAddActivity> addc = Robolectric.buildActivity(TucaoAddActivity.class, editor).setup();
        TucaoAddActivity add = addc.get();
        waitFor(() -> add.getSupportFragmentManager().findFragmentById(R.id.id_container) != null);
        // The clock moves one second before each tap so the editor's delayed work has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first tap moves the editor into sticker editing, and the second finishes it.
        add.tucaoItemView.performClick();
        waitFor(() -> add.mode == TucaoAddActivity.MODE_EDIT_STICKERS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        add.tucaoItemView.performClick();
        waitFor(() -> add.isFinishing());

        JSONArray held = serverTucaos(PAGE);
        // The server must hold exactly one more tucao, the newest last, with the id from the
        // editor's result and the signed-in user's nickname.
        assertEquals(before + 1, held.length());
        int id = Shadows.shadowOf(add).getResultIntent().<ImageTucaoItem>getParcelableExtra(TucaoAddActivity.EXTRA_NEW_TUCAO_ITEM).getTucaoId();
        JSONObject mine = held.getJSONObject(held.length() - 1);
        assertEquals(id, mine.getInt("tucaoId"));
        assertEquals(U17Comic.getCurrentUser().getNickName(), mine.getString("nickname"));
        try (InputStream in = new URL(mine.getString("imageUrl")).openStream()) {
            // Reads the first four bytes of the stored image and compares them with a fixed header
            // value, showing that the picture is stored and served.
            assertEquals(0x89504e47, new java.io.DataInputStream(in).readInt());
        }
        // The editor's result is delivered by hand because the activities were built separately.
        // The new bubble must then become visible.
        Shadows.shadowOf(reader).receiveResult(editor, TucaoAddActivity.RESULT_OK, Shadows.shadowOf(add).getResultIntent());
        waitFor(() -> bubbles(reader).findViewById(id).getVisibility() == View.VISIBLE);
        addc.pause().stop().destroy();

        // A fresh reader must load the new tucao from the server, which shows it is stored and not
        // only held by the first reader.
        first.pause().stop().destroy();
        ComicReadActivity again = readerWithPanel().get();
        waitFor(() -> bubbles(again).findViewById(id) != null);
    }

    /** A tap on a bubble once the fade cycle shows it: down and up in place. */
    static void tap(View v) throws Exception {
        waitFor(() -> v.getVisibility() == View.VISIBLE);
        // A down and an up at (1,1), 10 ms apart, form a tap. Idling 100 ms afterwards lets the
        // view's posted click handling run.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Puts a tucao of the signed-in user on the page through the app's upload request. */
    static int uploadOwn(Context context) throws Exception {
        // The chapter's first page image is copied into a temporary PNG that serves as the tucao's
        // picture.
        File png = File.createTempFile("tucao", ".png");
        try (InputStream in = new URL(server.baseUrl() + "img/page/" + CHAPTER + "/1.png").openStream()) {
            java.nio.file.Files.copy(in, png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        AtomicReference<ImageTucaoItem> got = new AtomicReference<>();
        // Completion stores the item and errors are ignored, so a failed upload shows up as a
        // waitFor timeout.
        ApiRequests.uploadTucao(new Visitor.SimpleVisitorListener<ImageTucaoItem>() {
            public void onCompelete(Object o, ImageTucaoItem item) { got.set(item); }
            public void onError(Object o, int code, String msg) { }
        }, context, COMIC, CHAPTER, PAGE, png, 100, 100);
        waitFor(() -> got.get() != null);
        return got.get().getTucaoId();
    }

    @Test
    public void praiseOnAnotherReadersTucaoIsCountedOnServer() throws Exception {
        CommentTest.signIn();
        ComicReadActivity reader = readerWithPanel().get();
        // The first tucao on the page and its current totalPraise are the baseline.
        JSONObject other = serverTucaos(PAGE).getJSONObject(0);
        waitFor(() -> bubbles(reader).findViewById(other.getInt("tucaoId")) != null);
        tap(bubbles(reader).findViewById(other.getInt("tucaoId")));
        // On this tucao the button praises it, and the server's count must rise by exactly one.
        reader.findViewById(R.id.img_tucao_praise_delete).performClick();
        waitFor(() -> serverTucaos(PAGE).getJSONObject(0).getInt("totalPraise") == other.getInt("totalPraise") + 1);
    }

    @Test
    public void ownTucaoIsRemovedFromServer() throws Exception {
        CommentTest.signIn();
        int id = uploadOwn(RuntimeEnvironment.getApplication());
        ComicReadActivity reader = readerWithPanel().get();
        waitFor(() -> bubbles(reader).findViewById(id) != null);
        tap(bubbles(reader).findViewById(id));
        // On the user's own tucao the same button deletes, after the confirm dialog's OK.
        reader.findViewById(R.id.img_tucao_praise_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_dialog_ok).performClick();
        // The id is matched with the following comma so that a longer id that begins with the same
        // digits does not count. The bubble must then leave the panel as well.
        waitFor(() -> !serverTucaos(PAGE).toString().contains("\"tucaoId\":" + id + ","));
        waitFor(() -> bubbles(reader).findViewById(id) == null);
    }

    @Test
    public void praiseBecomesMessageShownInSettingsAndListedByPages() throws Exception {
        CommentTest.signIn();
        int id = uploadOwn(RuntimeEnvironment.getApplication());
        for (int k = 0; k < 21; k++) { // a page of 20 and one more
            // Every like uses a different deviceId so the server counts them as separate praises.
            // The stream is opened only to send the request and is closed at once.
            new URL(server.baseUrl() + "tucao/like?option=1&deviceId=another" + k + "&tucaoId=" + id).openStream().close();
        }
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
        ShadowLooper.idleMainLooper();
        ImageView icon = (ImageView) home.findViewById(R.id.ivTucaoMesssage);
        // The drawable is checked by the resource it was created from, which must become the
        // new-message icon once the praises are fetched.
        waitFor(() -> Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_message_new);
        icon.performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        TucaoMessageListActivity messages = Robolectric.buildActivity(TucaoMessageListActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0 && ((TextView) list.getChildAt(0).findViewById(R.id.tvTucaoMessage)) != null);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvTucaoMessage)).getText().toString().contains("赞了你的吐槽"));
        // The first page holds 20 messages.
        assertEquals(20, ((BaseRecyclerAdapter) list.getAdapter()).getDataItems().size());
        // paging on from the list's top to its end, as often as a reader does, brings the next page
        waitFor(() -> {
            // Going back to the top each round makes the following scrollToEnd a fresh move to the
            // end. 21 items means the second page brought the extra praise.
            list.scrollToPosition(0);
            ShadowLooper.idleMainLooper();
            HomeTabsTest.scrollToEnd(list);
            return ((BaseRecyclerAdapter) list.getAdapter()).getDataItems().size() == 21;
        });
    }
}
