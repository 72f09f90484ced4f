/*
 * Global-layout listener that removes itself on its first callback and then runs its task, so one
 * registration runs the task once; ColorMath.runWhenLaidOut installs it.
 */
package com.fenrotor.phone.ui.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class OnLayoutOnce implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final Runnable task;

    OnLayoutOnce(View view, Runnable task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public void onGlobalLayout() {
        // Below API 16 only the older removal method exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        task.run();
    }
}
