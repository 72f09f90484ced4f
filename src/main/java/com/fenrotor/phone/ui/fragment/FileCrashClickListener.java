/*
 * Click handler that throws a RuntimeException whose message includes the given file's path. Any
 * click on a view using it therefore ends in an uncaught exception on the UI thread.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import java.io.File;

class FileCrashClickListener implements View.OnClickListener {
    final ContactUsFragment fragment;
    final File file;
    FileCrashClickListener(ContactUsFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        throw new RuntimeException("我是故意的，不想崩溃，就去删文件：" + this.file.toString());
    }
}
