package com.fenrotor.phone;

import android.os.Environment;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs the app under Robolectric against the server stand-in on 127.0.0.1:8017 (the base_url setting). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // 8017 matches the base_url setting the app reads.
        server = StubServer.start(8017);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void mountStorage() {
        // Set before every test so code that checks external storage finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper until check holds, while the app's worker threads answer. */
    protected static void waitFor(Callable<Boolean> check) throws Exception {
        // Gives up after 30 s rather than hanging the build.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idling each round runs what worker threads posted to the main thread. The sleep
            // gives them time to answer.
            ShadowLooper.idleMainLooper();
            if (check.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
