/*
 * Dispatches clicks on the screenshot crop controls by view id: save, share, confirm and cancel.
 */
package com.fenrotor.phone.ui;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.fenrotor.phone.ui.widget.TucaoSharePopup;
import com.u17.dailycomic.R;

class CropClickListener implements View.OnClickListener {
    final ComicReadActivity activity;

    CropClickListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onClick(View v) {
                switch (v.getId()) {
                case R.id.id_crop_pic_save:
                    // Saving is posted through runOnUiThread as a SaveScreenshotRunnable, which
                    // captures the screenshot, writes it and toasts the result.
                    activity.runOnUiThread(new SaveScreenshotRunnable(this));
                    break;
                case R.id.id_crop_pic_share:
                    Bitmap bitmap = activity.captureScreenshot();
                    // The share popup opens at the bottom of the root view only when a screenshot
                    // was captured; a null bitmap does nothing.
                    if (bitmap != null) {
                        TucaoSharePopup shareWindow = new TucaoSharePopup(activity, 1);
                        shareWindow.setCropBitmap(bitmap);
                        shareWindow.showAtLocation((View) activity.findViewById(R.id.id_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                case R.id.id_crop_pic_confirm:
                    // Confirm swaps the confirm bar for the crop action bar.
                    activity.cropConfirmBar.setVisibility(View.GONE);
                    activity.cropActionBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.id_crop_pic_cancel:
                    // Cancel closes the screenshot and crop layers only if the crop layout is
                    // showing, and shows tucaoShowFragment again when it exists and is resumed.
                    if (activity.cropLayout.getVisibility() == View.VISIBLE) {
                        activity.screenshotView.setVisibility(View.GONE);
                        activity.cropLayout.setVisibility(View.GONE);
                        if (activity.tucaoShowFragment != null && activity.tucaoShowFragment.isResumed()) {
                            activity.tucaoShowFragment.setVisibility(true);
                        }
                    }
                    break;
            }
            }
    }
