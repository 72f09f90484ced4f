/*
 * Crop step of TucaoAddActivity, working directly on the activity's public fields instead of its
 * own copies. When the view is created, it resets the activity's mode to 0, sizes the activity's
 * imageView to the screen width minus 32dp and centres the CropImageView overlay at that size.
 * saveImageFile reads the crop rectangle, the image bounds and the image view's matrix and hands
 * them to CropImageTask. The task cuts the region out of currentBitmap in the background and
 * stores cropRect, stickerRect and cropOffset on the activity. On the main thread it then swaps in
 * the cropped bitmap, recycles the old one and switches to the edit fragment.
 */
package com.fenrotor.phone.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotor.phone.ui.ScreenMetrics;
import com.fenrotor.phone.ui.TucaoAddActivity;
import com.fenrotor.phone.ui.widget.tucao.CropImageView;
import com.fenrotor.phone.ui.widget.tucao.ImageViewTouchBase;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

public class TucaoCropFragment extends ReturnableFragment {

    public static final String TAG = TucaoCropFragment.class.getName();
    private static final boolean DEBUG = false;

    /**
     * 顶部的工具条
     */
    private Toolbar mToolbar;

    /**
     * 裁切面板
     */
    public CropImageView mCropPanel;
    /**
     * TextView类型变成drawabletop的view
     */
    public TextView selctedTextView;
    private ScreenMetrics mScreenInfo;
    /**
     * toolBar的导航按钮的颜色
     */
    public static int SELECTED_COLOR = 0xffffff00;
    public static int UNSELECTED_COLOR = 0xffffffff;

    private CropImageTask mCropImageTask;
    /**
     * activity
     */
    TucaoAddActivity activity;
    /**
     * 应用开始时的初始化宽度
     */
    private float viewWidth;

    /**
     * The activity argument is not used; the host is set in onAttach instead.
     */
    public static TucaoCropFragment newInstance(TucaoAddActivity activity) {
        final TucaoCropFragment f = new TucaoCropFragment();
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TucaoAddActivity, or this cast throws ClassCastException.
        this.activity = (TucaoAddActivity) activity;
        mScreenInfo = new ScreenMetrics(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCropPanel = (CropImageView) inflater.inflate(R.layout.fragment_edit_image_crop, null);
        return mCropPanel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity.mode != 0)
            activity.mode = 0;
        RelativeLayout.LayoutParams pram = (RelativeLayout.LayoutParams) activity.imageView.getLayoutParams();
        DisplayMetrics dmDisplayMetrics = getResources().getDisplayMetrics();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 32dp is removed in total. For example, a
        // 1080px screen at density 3 gives 1080 - 96 = 984px.
        viewWidth = (mScreenInfo.getScreenWidth() - TypedValue.applyDimension(1, 32, dmDisplayMetrics));
        pram.width = (int) viewWidth;
        pram.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pram.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The zero sizes are placeholders, replaced on the next lines with the image view's width
        // and MATCH_PARENT height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.height = pram.height;
        params.width = pram.width;
        params.gravity = Gravity.CENTER;
        mCropPanel.setLayoutParams(params);

        activity.imageView.setVisibility(View.VISIBLE);
        activity.imageView.setImageBitmap(activity.currentBitmap);
        activity.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        setUpListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.imageView.setScaleEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // CropRectRunnable runs on the main thread 500 ms after each resume.
        new Handler().postDelayed(new CropRectRunnable(this), 500);
    }


    private void setUpListener() {
        mToolbar.setNavigationOnClickListener(new CropCloseClickListener(this));
    }

    @Override
    public void onReturn() {
        activity.finish();
        MobclickAgent.onEvent(getActivity(), "u17_screenshotpage_quit");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling the running crop makes one of the onCancelled overloads hide the activity's
        // progress instead of applying a result to a detached fragment.
        if (mCropImageTask != null && !mCropImageTask.isCancelled()) {
            mCropImageTask.cancel(true);
        }
    }


    /**
     * 保留一个截取的图片
     */
    public void saveImageFile() {
        // Each call creates a new task; only the latest one is kept for cancellation in onDetach.
        mCropImageTask = new CropImageTask();
        RectF r = mCropPanel.getCropRect();
        Matrix m = activity.imageView.getImageViewMatrix();
        // The argument order must match cropBitmap: crop rect, image bounds, then view matrix.
        mCropImageTask.execute(r, activity.imageBounds, m);
    }


    /**
     * 截取bitmap的AsyncTask
     */
    private final class CropImageTask extends AsyncTask<Object, Void, Bitmap> {

        private Dialog progressDialog;

        @Override
        protected Bitmap doInBackground(Object... params) {
            return cropBitmap(params);
        }

        /**
         * Both cancel overloads end up hiding progress, so the spinner is cleared whichever one
         * the platform calls.
         */
        @Override
        protected void onCancelled(Bitmap croppedBitmap) {
            handleCancelled(croppedBitmap);
        }


        @Override
        protected void onPostExecute(Bitmap croppedBitmap) {
            applyCroppedBitmap(croppedBitmap);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            activity.hideProgress();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void handleCancelled(Bitmap croppedBitmap) {
            super.onCancelled(croppedBitmap);
            activity.hideProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showProgress("图片生成中...", false);
        }

        /**
         * 截取Bitmap参数1--传递一个rect参数，也就是需要截取的参数和位置
         * 参数2--传递一个rect参数，显示框在Moudel的位置
         * 参数3--图片控件的变换矩阵
         */
        protected Bitmap cropBitmap(Object... params) {
            Bitmap croppedBitmap;

            RectF rect = (RectF) params[0];
            RectF imageRect = (RectF) params[1];
            Matrix imageMatrix = (Matrix) params[2];

            // A null result leads applyCroppedBitmap to hide progress and leave the current bitmap
            // and fragment as they are.
            if (rect == null || imageMatrix == null) {
                Toast.makeText(activity, "参数传递有误...", Toast.LENGTH_SHORT).show();
                croppedBitmap = null;
            } else {
                // 矫正偏移
                float dx = rect.centerX() - imageRect.centerX();
                float dy = rect.centerY() - imageRect.centerY();

                // The matrix is rebuilt from the parsed values of the view matrix, so later
                // mapping leaves the view's own matrix untouched.
                float[] d = new float[9];
                imageMatrix.getValues(d);
                ImageViewTouchBase.MatrixValues values = new ImageViewTouchBase.MatrixValues(d).parse();
                Matrix cM = new Matrix();
                cM.setValues(values.getValues());

                // 对裁切框和控件进行变换,得到裁切的位置和范围,太tricky
                activity.cropRect.set(rect);
                cM.mapRect(rect);
                activity.stickerRect.set(rect);

                // 裁切需要的bitmap
                croppedBitmap = Bitmap.createBitmap(
                        activity.currentBitmap, (int) rect.left, (int) rect.top, (int) rect.width(),
                        (int) rect.height()).copy(Bitmap.Config.RGB_565, true);

                // 更新裁切的中心位移,必须在cropRect变换之后
                RectF t = new RectF(imageRect);
                cM.mapRect(t);
                dx = rect.centerX() - t.centerX();
                dy = rect.centerY() - t.centerY();
                activity.cropOffset.set(dx + activity.imageRect.centerX(),
                        dy + activity.imageRect.centerY());

            }
            return croppedBitmap;
        }

        /**
         * 截取bitmap之后
         */
        protected void applyCroppedBitmap(Bitmap croppedBitmap) {
            super.onPostExecute(croppedBitmap);
            activity.hideProgress();
            if (croppedBitmap != null) {
                // 清掉上一次历史
                Bitmap old = activity.currentBitmap;
                activity.currentBitmap = croppedBitmap;
                if (old != null && !old.isRecycled()) {
                    old.recycle();
                }

                RelativeLayout.LayoutParams pram = (RelativeLayout.LayoutParams) activity.imageView.getLayoutParams();
                pram.width = (int) viewWidth;
                // Keeps the cropped aspect ratio at the fixed width. For example, width 984 and a
                // 400x200 bitmap give a height of 984 * 200 / 400 = 492.
                pram.height = (int) (viewWidth * activity.currentBitmap.getHeight() / activity.currentBitmap.getWidth());
                activity.imageView.setImageBitmap(activity.currentBitmap);
                activity.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                activity.showFragment(TucaoAddActivity.EDIT_FRAGMENT_TAG, null, R.id.id_container);
            }
        }
    }
}
