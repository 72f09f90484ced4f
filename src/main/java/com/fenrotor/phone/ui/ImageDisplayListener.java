/*
 * Runs when the read view reports display parameters for an image. It makes that image the
 * activity's current image, updates the tucao state, forwards the image and its index to the
 * content adapter in read view type 0, and queues a praise for the current chapter.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageDisplayParams;
import com.fenrotor.phone.ui.widget.read.ImageParamsListener;

class ImageDisplayListener implements ImageParamsListener {
    final ComicReadActivity activity;

    ImageDisplayListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onImageParams(Image image, ImageDisplayParams params) {
                // Every link from currentChapterDetail down to its image list, and the image
                // itself, must be non-null, or the event is ignored.
                if (activity.currentChapterDetail != null
                && activity.currentChapterDetail.getJsonResult() != null
                && activity.currentChapterDetail.getChapterDetail() != null
                        && activity.currentChapterDetail.getChapterDetail().getImages() != null && image != null) {
                activity.currentImage = image;
                // indexOf gives -1 if the image is not in the current chapter's list.
                int current = activity.currentChapterDetail.getChapterDetail().getImages().indexOf(image);
                activity.notifyTucaoImageChanged();
                if (UserPreferences.getInstance().getReadViewType() == 0) {
                    activity.readContentAdapter.onImageDisplayed(image, current, params);
                }
                activity.addPendingPraise(activity.currentChapterDetail.getChapterId());
            }
            }
    }
