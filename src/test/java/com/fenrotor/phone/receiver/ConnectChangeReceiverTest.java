/*
 * Drives the app's connectivity receiver by switching Robolectric's active network and
 * broadcasting CONNECTIVITY_ACTION, then reads the latest toast and the op extras of the commands
 * sent to ComicLoadService. The test first runs the Application's init command on a built service
 * so that DownloadManager finishes loading its list, then adds one task. With 3G download off,
 * moving to wifi sends startall, moving to mobile sends pauseall and shows a dialog whose button
 * sends startall again, and losing the network shows only a toast. The added task is removed in
 * finally, whether or not the assertions pass.
 */
package com.fenrotor.phone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.ui.TabMainActivity;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConnectChangeReceiverTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Switches the active network (type -1: none) and lets the system announce it. */
    private void network(int type) throws InterruptedException {
        // A negative type clears the active network, which is how -1 comes to mean no network.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // the receiver drops a broadcast within a second (of the wall clock) of the last one
        Thread.sleep(1100);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The download service commands sent since the last call. */
    private List<String> downloadOps() {
        List<String> ops = new ArrayList<String>();
        // Intents come off the shadow's started-service queue newest first, so they are reversed
        // into the order they were sent. Intents for other services are skipped.
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (ComicLoadService.class.getName().equals(i.getComponent().getClassName())) ops.add(i.getStringExtra("op"));
        }
        Collections.reverse(ops);
        return ops;
    }

    @Test
    public void networkChangesToastAndStartOrPauseDownloadsBySettings() throws Exception {
        // With 3G downloads off, a move to mobile should pause downloads and offer to continue.
        UserPreferences.getInstance().set3gDownload(false);
        Robolectric.buildActivity(TabMainActivity.class).setup();
        // the download service the Application starts loads the download list
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (ComicLoadService.OP_INIT_COMICINFOS.equals(i.getStringExtra("op"))) {
                // Only the init command is run on a built service instance. That run loads the
                // download list, and the waitFor below polls until DownloadManager reports it
                // loaded.
                Robolectric.buildService(ComicLoadService.class, i).create().startCommand(0, 1);
            }
        }
        final DownloadManager downloads = DownloadManager.getInstance(app);
        waitFor(() -> downloads.isInitedData());
        DownLoadTask task = new DownLoadTask();
        task.setId(9901);
        task.setComicId(99);
        task.setLoadState(0);
        // One task is added so the download list isn't empty when the network changes.
        downloads.addNewLoadTasks(Collections.singletonList(task));
        try {
            // Drains the commands sent so far, so the next check sees only those caused by the
            // network change.
            downloadOps();
            network(ConnectivityManager.TYPE_WIFI);
            assertEquals("WiFi自动下载中", ShadowToast.getTextOfLatestToast());
            assertEquals(Collections.singletonList("startall"), downloadOps());

            network(ConnectivityManager.TYPE_MOBILE);
            assertEquals("3G/4G网络已打开", ShadowToast.getTextOfLatestToast());
            assertEquals(Collections.singletonList("pauseall"), downloadOps());
            // Idles three more seconds of looper time before looking for the dialog, so that
            // anything posted with a delay has run.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_dialog_ok);
            assertEquals("继续下载", ok.getText().toString());
            ok.performClick();
            assertEquals(Collections.singletonList("startall"), downloadOps());

            network(-1);
            assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
            // Losing the network sends neither startall nor pauseall.
            assertTrue(downloadOps().isEmpty());
        } finally {
            // Runs even when an assertion fails, so the added task doesn't stay in the download
            // list.
            downloads.deleteSingleTask(task);
            downloads.deleteTask(9901);
        }
    }
}
