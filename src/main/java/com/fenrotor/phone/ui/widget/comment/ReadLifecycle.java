/*
 * Fragment-like callbacks that reader views implement, plus queries for whether a view has been
 * created and started.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.os.Bundle;

public interface ReadLifecycle {

    void onCreate(Bundle savedState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveState(Bundle outState);

    void onDestroy();

    boolean isStarted();

    boolean isCreated();

}
