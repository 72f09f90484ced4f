/*
 * Checks that taking the main tab activity through setup and then destroy leads to at least one
 * event under the given name reaching the test server.
 */
package com.zhuge.analysis.util_svs;

import com.fenrotor.phone.AppTestBase;
import com.fenrotor.phone.ui.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventStoreTest extends AppTestBase {

    @Test
    public void homeScreensEventIsUploadedWhenItCloses() throws Exception {
        Robolectric.buildActivity(TabMainActivity.class).setup().destroy();
        waitFor(() -> server.events("zhuge/首页") > 0);
    }
}
