package com.fenrotor.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenrotor.phone.ui.FirstActivity;
import com.fenrotor.phone.ui.TabMainActivity;
import com.u17.dailycomic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensHomeWithFiveTabsAndRecommendList() throws Exception {
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());

        final TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        TabWidget tabs = (TabWidget) home.findViewById(android.R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
    }
}
