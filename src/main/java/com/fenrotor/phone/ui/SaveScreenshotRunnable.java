/*
 * Captures a screenshot through the activity, saves it with PrintScreen, and toasts the saved path
 * on success or a retry message on failure.
 */
package com.fenrotor.phone.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenrotor.phone.manager.PrintScreen;

class SaveScreenshotRunnable implements Runnable {
    final CropClickListener cropListener;

    SaveScreenshotRunnable(CropClickListener cl) {
                cropListener = cl;
    }

    @Override
    public void run() {
                String saveResult = PrintScreen.getSaveBitmapFromPath(cropListener.activity.captureScreenshot());
                String tip;
                // A null or empty save result counts as a failure.
                if (!TextUtils.isEmpty(saveResult)) {
                    tip = "成功保存：" + saveResult;
                } else {
                    tip = "保存截图失败，请重试";
                }
                Toast.makeText(cropListener.activity, tip, Toast.LENGTH_SHORT).show();
            }
    }
