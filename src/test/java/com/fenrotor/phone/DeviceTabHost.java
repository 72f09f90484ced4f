package com.fenrotor.phone;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's ShadowTabHost, which keeps tabs out of the TabWidget: TabHost runs its own code, as on a device. */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {
    /**
     * An empty shadow, so TabSpec runs its own code as well.
     */
    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }
}
