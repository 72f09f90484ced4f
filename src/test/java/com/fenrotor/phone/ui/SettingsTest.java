/*
 * Exercises the settings tab, opened through LoginTest.openSettings, one job per test. Four
 * switches are clicked off and checked in UserPreferences, and the reader is then shown to act on
 * them. Clear cache deletes files the test writes under external storage. The version check uses a
 * version code that the test server reads from the stub.versionCode system property, set by
 * serverVersion. Feedback is sent and then found in the history list. Robolectric only records
 * started activities, so each one is built by hand from the intent the shadow recorded.
 */
package com.fenrotor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.ui.widget.SettingView;
import com.u17.dailycomic.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The settings tab's jobs: switches, clear cache, version check and update, feedback, contact. */
public class SettingsTest extends AppTestBase {
    /**
     * The system property is process-wide, so clearing it after every test keeps one test's
     * version offset from reaching the next.
     */
    @After
    public void serverVersionBack() {
        System.clearProperty("stub.versionCode");
    }

    static TabMainActivity openSettings() {
        return LoginTest.openSettings();
    }

    /** From now on the server stand-in offers the installed version code plus delta. */
    static void serverVersion(int delta) {
        // For example, with installed code 5, delta 1 stores "6", an offer of a newer version,
        // while delta 0 stores "5", the same version.
        int installed = UserPreferences.getInstance().getVersionCode(org.robolectric.RuntimeEnvironment.getApplication());
        System.setProperty("stub.versionCode", String.valueOf(installed + delta));
    }

    @Test
    public void switchesAreKeptAndTheReaderHonoursThem() throws Exception {
        // the host's network is mobile; 3G reading is on at first, so the reader does not ask
        ActivityController<ComicReadActivity> first = ShareTest.openReader();
        // A null remindDialog means this reader did not ask before reading over mobile data.
        assertEquals(null, first.get().remindDialog);
        // Destroyed so that the reader opened at the end is a new instance that reads the changed
        // setting.
        first.pause().stop().destroy();
        TabMainActivity home = openSettings();
        int[] ids = {R.id.setting_read, R.id.setting_download, R.id.setting_change, R.id.setting_push};
        // Each switch must start checked, and a single click must turn it off.
        for (int id : ids) {
            SettingView view = (SettingView) home.findViewById(id);
            assertTrue(view.isChecked());
            view.performClick();
            assertFalse(view.isChecked());
        }
        UserPreferences p = UserPreferences.getInstance();
        // All four preferences must now be false, showing that the clicks were stored and not only
        // drawn.
        assertFalse(p.is3gRead() || p.is3gDownload() || p.isNetChangeWarn() || p.isSystemPush());
        // with 3G reading off it asks before going on
        ComicReadActivity reader = ShareTest.openReader().get();
        // The new reader sees 3G reading turned off, so its reminder dialog must appear.
        waitFor(() -> reader.remindDialog != null && reader.remindDialog.isShowing());
    }

    @Test
    public void clearCacheEmptiesCacheFoldersAndShowsNewSize() throws Exception {
        // Two 300 KB files go into different folders, one under cache/cover and one under
        // comiccenter/data, so the shown size changes once both are deleted.
        File appDir = new File(Environment.getExternalStorageDirectory(), "u17dailycomic");
        File cover = new File(appDir, "cache/cover/c1");
        File data = new File(appDir, "comiccenter/data/d1");
        for (File f : new File[]{cover, data}) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[300 * 1024]);
            }
        }
        TabMainActivity home = openSettings();
        TextView size = (TextView) home.findViewById(R.id.setting_clear_num);
        String before = size.getText().toString();
        home.findViewById(R.id.setting_clear).performClick();
        // Clearing asks for confirmation first, and the OK button of the latest dialog gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_dialog_ok).performClick();
        waitFor(() -> "清空缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cover.exists() || data.exists());
        // The size text is only compared for a change, so the test does not depend on how the app
        // formats sizes.
        assertNotEquals(before, size.getText().toString());
    }

    @Test
    public void versionCheckSaysLatest() throws Exception {
        serverVersion(0);
        TabMainActivity home = openSettings();
        home.findViewById(R.id.setting_version).performClick();
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsApkWithProgress() throws Exception {
        TabMainActivity home = openSettings();
        serverVersion(1);
        home.findViewById(R.id.setting_version).performClick();
        // The update dialog is told apart from any earlier dialog by having a progress view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.progress) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("更新提示", ((TextView) dialog.findViewById(R.id.id_dialog_title)).getText().toString());
        // Accepting starts the download. The progress bar must then be visible, and the dialog
        // closes by itself when the download ends.
        dialog.findViewById(R.id.id_bt_dialog_ok).performClick();
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> !dialog.isShowing());
        // Progress above 90 when the dialog has closed shows that download progress reached the
        // bar.
        assertTrue(progress.getProgress() > 90);
        Intent install = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path is the downloaded file. An equal length with the bytes
        // served at apk/app.apk shows the file was written in full.
        File apk = new File(install.getData().getPath());
        byte[] served = new URL(server.baseUrl() + "apk/app.apk").openStream().readAllBytes();
        assertEquals(served.length, apk.length());
    }

    @Test
    public void feedbackSentIsListedInHistory() throws Exception {
        TabMainActivity home = openSettings();
        home.findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        EditText detail = (EditText) feedback.findViewById(R.id.fb_problem_detail);
        Shadows.shadowOf(feedback).setCurrentFocus(detail); // the user typed here (Robolectric keeps focus apart)
        detail.setText("夜间模式太亮");
        ((EditText) feedback.findViewById(R.id.fb_contact_information)).setText("12345678");
        // Runs any main-thread work queued by the setText calls before submit is pressed.
        ShadowLooper.idleMainLooper();
        submitButton(feedback.getToolbar()).performClick();
        // A finishing activity shows that submit accepted the entered text and contact.
        assertTrue(feedback.isFinishing());

        // Feedback is opened a second time because the history link is reached from a fresh
        // FeedbackActivity.
        home.findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.feedback_history_text).performClick();
        FeedBackHistoryActivity history = Robolectric.buildActivity(FeedBackHistoryActivity.class,
                Shadows.shadowOf(again).getNextStartedActivity()).setup().get();
        ListView replies = (ListView) history.findViewById(R.id.feedback_reply_list);
        List<String> shown = new ArrayList<String>();
        // Rows arrive after a network round trip, so shown is rebuilt on every poll from the
        // current children. The wait needs both the sent text and the reply that quotes it.
        waitFor(() -> {
            shown.clear();
            for (int i = 0; i < replies.getChildCount(); i++) shown.add(((TextView) replies.getChildAt(i)).getText().toString());
            return shown.contains("夜间模式太亮") && shown.contains("已收到您的反馈：夜间模式太亮");
        });
    }

    /** The toolbar's "提交" action. */
    static View submitButton(ViewGroup bar) {
        // Depth-first search through the toolbar's views that returns the first TextView whose
        // text equals the label exactly, or null if none does.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof TextView && "提交".equals(((TextView) v).getText().toString())) return v;
            View found = v instanceof ViewGroup ? submitButton((ViewGroup) v) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void contactUsShowsVersion() throws Exception {
        TabMainActivity home = openSettings();
        home.findViewById(R.id.setting_contact).performClick();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // The edition label and toolbar title must match exactly.
        assertEquals("Android 1.0", ((TextView) contact.findViewById(R.id.contactus_edition)).getText().toString());
        assertEquals("联系我们", contact.getToolbar().getTitle().toString());
    }
}
