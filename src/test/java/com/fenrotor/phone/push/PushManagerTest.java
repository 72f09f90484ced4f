/*
 * Feeds push messages straight into the message handler that the Application registered with the
 * push SDK, idles the main looper so posted work runs, and checks the effects through Robolectric
 * shadows: started services, posted notifications, started activities and the alias stored for the
 * signed-in user. deliver sets the system-push preference from the message title before each
 * delivery, so a single chosen title switches notifications off for that one message. The
 * preferences object is a singleton that outlives each test, so tests put back what they change:
 * system push, the alias flag, the signed-in user, the saved id and the login key.
 */
package com.fenrotor.phone.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.UserNew;
import com.fenrotor.phone.service.CheckUpdateService;
import com.fenrotor.phone.ui.ComicDetailActivity;
import com.fenrotor.phone.ui.LoginActivity;
import com.fenrotor.phone.ui.TabMainActivity;
import com.u17.dailycomic.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** Umeng push as the SDK's channel delivers it to the handlers the Application set up. */
public class PushManagerTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(UMessage msg) {
        // the preferences' holder outlives each test's Application: start from the default
        UserPreferences.getInstance().setSystemPush(!"不显示".equals(msg.title));
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, msg);
        ShadowLooper.idleMainLooper();
    }

    private ShadowNotificationManager notifications() {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static UMessage notice(String title) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = "第2话更新了";
        return msg;
    }

    @Test
    public void favouriteCheckMessageStartsCheckUpdateService() {
        UMessage msg = new UMessage();
        msg.display_type = "custom";
        msg.custom = "other";
        // Drains the queue of started services so the checks below see only what the deliveries
        // start. The loop's work is all done in its condition.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // the download service the Application starts
        }
        deliver(msg);
        // A custom message whose body isn't the favourite-check key starts no service.
        assertEquals(null, Shadows.shadowOf(app).getNextStartedService());
        msg.custom = PushManager.favoriteCheckKey;
        deliver(msg);
        assertEquals(CheckUpdateService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationIsPostedUnlessSystemPushIsOff() {
        deliver(notice("漫画更新"));
        // The notification's title extra must carry the message title.
        assertEquals(1, notifications().size());
        assertEquals("漫画更新", notifications().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        deliver(notice("不显示"));
        // The second message is dropped while system push is off, so the count stays at one.
        assertEquals(1, notifications().size());
        // Restores the default so the other tests in this class run with push on.
        UserPreferences.getInstance().setSystemPush(true);
    }

    @Test
    public void clickOnNotificationOpensTheNamedScreenOverHome() throws Exception {
        UMessage msg = notice("漫画05更新");
        msg.after_open = UMessage.NOTIFICATION_GO_ACTIVITY;
        msg.activity = ComicDetailActivity.class.getName();
        msg.extra.put(ComicDetailActivity.EXTRA_COMIC_ID, "105");
        deliver(msg);
        // Sending the notification's content intent acts as the user's tap, and the idle that
        // follows runs what it started.
        notifications().getAllNotifications().get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();

        // newest first: the named screen, then home below it; the screen reads the String id as the comic's
        Intent screen = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The detail screen is built from the intent the tap started, so it reads the comic id
        // that was put in the extras as a String.
        ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class, screen).setup().get();
        RecyclerView chapters = (RecyclerView) detail.findViewById(R.id.detail_chapter_list);
        waitFor(() -> chapters.getAdapter().getItemCount() > 1);
        assertEquals("漫画05", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        // Comic 105 is expected to have 4 chapter rows plus one more row, so its adapter holds 5
        // items.
        assertEquals(4 + 1, chapters.getAdapter().getItemCount());
    }

    @Test
    public void pushAliasFollowsTheSignedInUser() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance();
        // Clears the flag first, because the waits below end only when it turns true again once an
        // alias has been set.
        prefs.setPushAddAlias(false);
        // a saved user: home registers with the push service and then sets the alias
        UserNew user = new UserNew();
        user.setUserId(4321);
        U17Comic.setCurrentUser(user, false);
        // Building the home with a saved user present is what starts the push registration and the
        // alias step.
        Robolectric.buildActivity(TabMainActivity.class).setup();
        waitFor(prefs::isPushAddAlias);
        assertEquals("4321", PushAgent.getInstance(app).getAlias(AliasManager.ALIAS_TYPE));

        // signed out, then signed in with Sina
        U17Comic.setCurrentUser(null, false);
        prefs.setPushAddAlias(false);
        // A fresh sign-in through the login screen's button goes to the server. The alias must
        // then match the id of whichever user getCurrentUser returns afterwards.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_sina).performClick();
        waitFor(prefs::isPushAddAlias);
        assertEquals(String.valueOf(U17Comic.getCurrentUser().getUserId()), PushAgent.getInstance(app).getAlias(AliasManager.ALIAS_TYPE));
        // Signs out and clears the alias flag, the saved id and the login key, so later tests
        // start signed out.
        U17Comic.setCurrentUser(null, false);
        prefs.setPushAddAlias(false);
        prefs.setCurrentUserId("");
        prefs.setLoginKey("");
    }
}
