package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.u17.dailycomic.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the settings tab by QQ, Sina and WeiXin; logout; auto-login at start. */
public class LoginTest extends AppTestBase {

    @Before
    public void signedOut() {
        U17Comic.setCurrentUser(null, false);
        UserPreferences.getInstance().setLoginKey("");
        UserPreferences.getInstance().setCurrentUserId("");
    }

    /** The home screen opened on its settings tab (tab 4). */
    static TabMainActivity openSettings() {
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    static String header(TabMainActivity home) {
        return ((TextView) home.findViewById(R.id.userName)).getText().toString();
    }

    /** Taps the avatar, then the given button of the login screen, and hands its result back. */
    static void signIn(TabMainActivity home, int button) throws Exception {
        home.findViewById(R.id.userPhoto).performClick();
        ShadowActivity.IntentForResult req = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, req.intent).setup();
        LoginActivity login = controller.get();
        login.findViewById(button).performClick();
        waitFor(login::isFinishing);
        assertEquals(3001, Shadows.shadowOf(login).getResultCode());
        // a finished screen is destroyed, as on a device, so its receivers go
        controller.pause().stop().destroy();
        Shadows.shadowOf(home).receiveResult(req.intent, 3001, null);
    }

    /** Signs in with the button; the header shows the user and the next call carries the user's key. */
    private void signInShowsUserAndKey(int button, String nickPrefix) throws Exception {
        TabMainActivity home = openSettings();
        assertEquals("还没有登录呦", header(home));
        signIn(home, button);
        assertTrue(header(home), header(home).startsWith(nickPrefix));
        String who = "u" + U17Comic.getCurrentUser().getUserId();
        waitFor(() -> server.events(who + "/tucao/messageNew") > 0);
    }

    @Test
    public void qqSignIn() throws Exception {
        signInShowsUserAndKey(R.id.login_qq, "QQ用户");
    }

    @Test
    public void sinaSignIn() throws Exception {
        signInShowsUserAndKey(R.id.login_sina, "微博用户");
    }

    @Test
    public void weixinSignInExchangesCode() throws Exception {
        signInShowsUserAndKey(R.id.login_weixin, "微信用户");
    }

    @Test
    public void logoutClearsUserAndKey() throws Exception {
        TabMainActivity home = openSettings();
        signIn(home, R.id.login_qq);
        home.findViewById(R.id.setting_singout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_bt_dialog_cancel).performClick();
        assertEquals("还没有登录呦", header(home));
        assertEquals("", UserPreferences.getInstance().getLoginKey());
    }

    /** Signs in with Sina, then starts anew (only what was saved is kept) with the given key saved; returns the user. */
    static String restartSignedIn(String key) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.login_sina).performClick();
        waitFor(login::isFinishing);
        controller.pause().stop().destroy();
        String who = "u" + U17Comic.getCurrentUser().getUserId();
        if (key != null) {
            UserPreferences.getInstance().setLoginKey(key);
        }
        U17Comic.setCurrentUser(null, false);
        U17Comic.getInstance().loadUser();
        return who;
    }

    @Test
    public void autoLoginAtStartWithSavedKey() throws Exception {
        String who = restartSignedIn(null);
        TabMainActivity home = openSettings();
        waitFor(() -> server.events(who + "/member/autologin") > 0);
        assertTrue(header(home).startsWith("微博用户"));

        // a saved user who is not the current user id is not restored
        UserPreferences.getInstance().setCurrentUserId(who.substring(1) + "0");
        U17Comic.setCurrentUser(null, false);
        U17Comic.getInstance().loadUser();
        assertEquals(null, U17Comic.getCurrentUser());
    }

    @Test
    public void autoLoginWithUnknownKeySignsOut() throws Exception {
        restartSignedIn("expired");
        openSettings();
        waitFor(() -> "帐号认证失败，.请重新登录".equals(ShadowToast.getTextOfLatestToast())
                && "".equals(UserPreferences.getInstance().getLoginKey()));
        assertEquals(null, U17Comic.getCurrentUser());
    }
}
