/*
 * Runs the push path end to end under Robolectric. A connectivity broadcast makes the app queue
 * start requests for PushService, and the test replays them into one service instance. The test
 * server then pushes a message, and the test checks that exactly one notification is posted with
 * the pushed title, that the server marks the message as acked, and that a client id is stored in
 * the push shared preferences.
 */
package com.zhuge.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenrotor.phone.AppTestBase;
import com.zhuge.push.msg.MessageHandler;
import com.zhuge.push.msg.ZhugePushConfig;
import com.zhuge.push.services.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

public class ZhugePushTest extends AppTestBase {

    @Test
    public void connectivityStartsPushServiceWhichLogsInAndPostsTheServersMessage() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast, but the receivers only record
        // startService calls. Robolectric does not run the services, so the loop below drains them
        // by hand.
        ShadowLooper.idleMainLooper();
        // UserReciever starts the service to connect, then at once to ask for the client id
        Intent cid = null, ping = null;
        // getNextStartedService removes one recorded start per call, so the loop ends once the
        // queue is empty. Starts whose component is not PushService are skipped. Among PushService
        // starts, the one whose "cmd" extra is GET_CID is kept as cid, and any other is kept as
        // ping, with a later one replacing an earlier one.
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (PushService.class.getName().equals(i.getComponent().getClassName())) {
                if (i.getIntExtra("cmd", -1) == ZhugePushConfig.GET_CID) cid = i; else ping = i;
            }
        }
        // The starts are replayed in the order the receiver made them, with start ids 1 and 2,
        // into the same controller, so both commands reach one created service.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, ping).create().startCommand(0, 1);
        service.withIntent(cid).startCommand(0, 2);

        final String[] id = {null};
        // The one-element array lets the lambda keep the message id the server returns. The push
        // is retried until an id comes back.
        waitFor(() -> (id[0] = server.push().push(MessageHandler.privateKey, app.getPackageName(), "新话上线", "第3话")) != null);
        final ShadowNotificationManager notifications =
                Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The wait needs both conditions at once: the notification posted on the device, and the
        // server's record of that message id showing "acked".
        waitFor(() -> notifications.size() == 1 && "acked".equals(server.push().state(id[0])));
        assertEquals("新话上线", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        waitFor(() -> app.getSharedPreferences(ZhugePushConfig.TAG, Context.MODE_PRIVATE).getString(ZhugePushConfig.CID, null) != null);
        service.destroy();
    }
}
