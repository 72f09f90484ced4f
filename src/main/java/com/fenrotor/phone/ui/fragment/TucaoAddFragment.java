/*
 * Final step of tucao editing. When the activity is created it shows the edited bitmap fitted to
 * the screen, then saves it in the background to a file cache as tucaoResult.png. A successful
 * save marks the image as saved, starts the upload and shows a preview popup. UploadResultListener
 * stores the returned item and copies the file into the gallery, and the retry icon calls
 * uploadTucao again while the file exists. onReturn deletes the cached file and hands the uploaded
 * item, or null, back to a host that must be a TucaoAddActivity.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.ImageUtil;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.TucaoAddActivity;
import com.fenrotor.phone.ui.widget.TucaoSharePopup;
import com.fenrotor.phone.ui.widget.tucao.ImageViewTouchBase;
import com.u17.dailycomic.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 吐槽编辑主界面UI fragment
 *
 */
public class TucaoAddFragment extends ReturnableFragment {
    /**
     * Top margin for the image view. At 0 dp, topMarginPx is 0 at any density.
     */
    private static final int MIN_MARGIN_DP = 0;
    /**
     * Converted to pixels in onCreate. For example, at a display density of 2.0, 30 dp gives a
     * marginPx of 60.
     */
    private static final int MARGIN_DP = 30;
    private static final String TAG = TucaoAddFragment.class.getSimpleName();

    private Toolbar toolbar;
    private TucaoSharePopup previewPopup;

    FileCache fileCache;
    private int marginPx = 0;
    private int topMarginPx = 0;
    /**
     * Set after a successful background save, so a later onActivityCreated on the same instance
     * skips the save.
     */
    private boolean imageSaved = false;

    /**
     * Holds the item returned by a successful upload. It stays null otherwise and is what onReturn
     * hands back.
     */
    ImageTucaoItem tucaoItem;
    TucaoAddActivity activity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is unconditional, so attaching to any other activity throws ClassCastException.
        this.activity = (TucaoAddActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity is already set here.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP, displayMetrics);
        topMarginPx= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_MARGIN_DP, displayMetrics);
        fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/tucao/edit");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is looked up in the activity's layout, not the fragment's.
        toolbar = (Toolbar)activity.findViewById(R.id.toolbar);
        // The menu is invalidated only when the mode actually changes to 2, so re-entry does not
        // rebuild it again.
        if(activity != null && activity.mode != 2) {
            activity.mode = 2;
            activity.invalidateOptionsMenu();
        }
        toolbar.setNavigationOnClickListener(new ToolbarBackClickListener(this));
        // Edits the image view's existing layout params in place to pin it to the parent's top
        // with topMarginPx.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.imageView.getLayoutParams();
        params.setMargins(0, topMarginPx, 0, 0);//重新布局imageView
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        activity.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.imageView.setImageBitmap(activity.currentBitmap);

        //重试按钮的显示
        activity.retryIcon.setVisibility(View.GONE);
        activity.retryIcon.setOnClickListener(new UploadClickListener(this));

        activity.loadingView.setVisibility(View.VISIBLE);
        if(!imageSaved) {
            //开启一个异步任务,先保存到本地,成功后上传并弹出预览popup
            new SaveBitmapTask().execute();
        }
    }

    @Override
    public void onReturn() {

        // Failures while deleting are swallowed so that the activity still finishes.
        try {
            fileCache.remove("tucaoResult.png");
        } catch (Exception ex) {

        }
        if (activity != null) {
            activity.finishWithResult(tucaoItem);
        }
    }

    /**
     * 保存到本地相册
     */
    final void saveToGallery() {
        // Reads the same cached file that the background task wrote and that was uploaded.
        File file = fileCache.getFile("tucaoResult.png");
        try {
            // insertImage copies the file into the MediaStore images collection under its file
            // name. A missing file only prints the stack trace, and the scan broadcast is still
            // sent.
            MediaStore.Images.Media.insertImage(U17Comic.getInstance().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        U17Comic.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }


    /**
     * 上传吐槽
     */
    final void uploadTucao() {

        // Returns early while a progress dialog is showing, so repeated retry taps during an
        // upload start only one request.
        if(activity.isProgressShowing()) {
            return;
        }
        // The request needs the image helper and the crop offset. The offset is truncated to int,
        // so an x of 12.7 is sent as 12.
        if (activity != null && activity.imageHelper != null && activity.cropOffset != null) {

            activity.showProgress("\u6b63\u5728\u4e0a\u4f20\u56fe\u7247", false);
            Image image = activity.imageHelper.getImage();
            int comicId = activity.imageHelper.getComicId();
            int chapterId = activity.imageHelper.getChapterId();
            int imgId = image.getImageId();
            // The result arrives in UploadResultListener, which hides the progress on both success
            // and error.
            ApiRequests.uploadTucao(new UploadResultListener(this), activity, comicId, chapterId, imgId,
                    fileCache.getFile("tucaoResult.png"), ((int)activity.cropOffset.x),
                    ((int)activity.cropOffset.y));
        } else {
            Toast.makeText(activity, "\u4e0a\u4f20\u5931\u8d25,\u7f3a\u4e4f\u5fc5\u8981\u7684\u53c2\u6570", Toast.LENGTH_SHORT).show();
            activity.hideProgress();
        }
    }


    /**
     * 显示预览popup
     */
    private void showPreviewPopup() {
        // Stops once the fragment is detached or removed, because the async save can finish
        // after that.
        if(!isAdded()) {
            return;
        }
        // A popup that is already showing is kept, so a second successful save does not open
        // another.
        if( previewPopup != null && previewPopup.isShowing()) {
            return;
        }
        // A missing or recycled bitmap cannot be drawn, so no popup is shown in that case.
        if(activity.currentBitmap != null && !activity.currentBitmap.isRecycled()) {
            previewPopup = new TucaoSharePopup(activity, 2);
            previewPopup.setCropBitmap(activity.currentBitmap);
            previewPopup.showAtLocation(activity.contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A popup left showing after its view is gone would leak its window.
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }
    }


    /**
     * Saves the activity's current bitmap off the main thread. onPostExecute then runs on the main
     * thread and forwards the result to onSaveResult.
     */
    class SaveBitmapTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... size) {
            // Without a file cache the task reports false, so no upload or popup follows.
            if (fileCache != null) {
                return Boolean.valueOf(ImageUtil.saveBitmap2FileCache(activity.currentBitmap, fileCache,
                        "tucaoResult.png"));
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onSaveResult(Boolean result) {

            super.onPostExecute(result);
            // A failed save leaves imageSaved false and does nothing else, so a later
            // onActivityCreated tries again.
            if (result) {
                imageSaved = true;
                // uploadTucao runs first. showPreviewPopup still returns early if the fragment is
                // no longer added.
                uploadTucao();
                showPreviewPopup();

            }

        }

    }
}
