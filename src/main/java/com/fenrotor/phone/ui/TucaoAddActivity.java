/*
 * Lets the user crop an image from the file cache, draw a sticker layer onto it, then save the
 * result and upload it with its crop offset. Creation reads the intent extras and decodes the
 * cached source image off the main thread; once decoding succeeds the crop fragment is shown.
 * setBitmap draws an edited layer onto currentBitmap, and SaveBitmapTask writes that bitmap to the
 * cache as tucaoResult.png before uploadTucao sends the same file. The mode field decides what the
 * toolbar action does, and handleBack passes back presses to the fragment in R.id.id_container.
 * Bitmap, geometry and view fields are public, so any code with a reference to this activity can
 * read and change them.
 */
package com.fenrotor.phone.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.ImageUtil;
import com.fenrotor.core.util.Vector2f;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.fragment.ReturnableFragment;
import com.fenrotor.phone.ui.fragment.TucaoAddFragment;
import com.fenrotor.phone.ui.fragment.TucaoCropFragment;
import com.fenrotor.phone.ui.fragment.TucaoImageEditFragment;
import com.fenrotor.phone.ui.widget.tucao.DraggableAutoFitEditText;
import com.fenrotor.phone.ui.widget.tucao.ImageViewTouch;
import com.fenrotor.phone.ui.widget.tucao.ImageViewTouchBase;
import com.u17.dailycomic.R;

import java.io.File;
import java.io.FileNotFoundException;

public class TucaoAddActivity extends BaseActivity {

    private static final boolean ENABLE_LOG = false;

    /**
     * 设置一个调试的开关
     */
    private static final boolean ENABLE_TRACE = false;

    /**
     * Owned by this activity: setCurrentBitmap recycles the previous value, so no other code
     * should keep using a bitmap after it has been replaced.
     */
    public Bitmap currentBitmap;

    private Canvas canvas;

    private Paint paint;

    private Rect sourceRect;

    private Rect targetRect;

    private DraggableAutoFitEditText stickerEditText;

    /**
     * 裁剪状态
     */
    public static final int MODE_CROP = 0;

    /**
     * 编辑中状态
     */
    public static final int MODE_EDIT_STICKERS = 1;

    /**
     * 预览中状态
     */
    public static final int MODE_PREVIEW = 2;

    /**
     * One of MODE_CROP, MODE_EDIT_STICKERS or MODE_PREVIEW; it starts at 0, which is MODE_CROP.
     */
    public int mode;

    /**
     * Same value as Activity.RESULT_OK, so callers can compare results with either constant.
     */
    public static final int RESULT_OK = -1;

    /**
     * 保存imagehelper extra
     */
    public static final String EXTRA_IMAGE_HELPER = "imagehelper";

    /**
     * 保存根目录tag
     */
    public static final String EXTRA_ROOT_PATH = "rootpath";

    /**
     * 保存图片区域
     */
    public static final String EXTRA_IMAGE_RECT = "imageRect";

    /**
     * 保存输出文件名
     */
    public static final String EXTRA_OUTPUT = "extra_output";

    /**
     * 最大贴图数量
     */
    public static final int MAX_STICKERS = 32;

    public static final String EXTRA_NEW_TUCAO_ITEM = "newtucaoitem";

    public static final String EXTRA_FILE_PATH = "file_path";

    /**
     * 剪切fragment的tag名
     */
    public static final String CROP_FRAGMENT_TAG = TucaoCropFragment.class.getName();

    /**
     * 编辑tucao fragment的tag
     */
    public static final String EDIT_FRAGMENT_TAG = TucaoImageEditFragment.class.getName();

    public static final String BLANK_FRAGMENT_TAG = TucaoAddFragment.class.getName();

    public String sourcePath;

    /**
     * 保存裁剪后的图片路径
     */
    public String outputPath;

    public View contentView;

    public ImageViewTouch imageView;

    public FrameLayout loadingView;

    public ImageView retryIcon;

    public TextView uploadInfoView;

    public TextView tucaoItemView;

    public ImageHelper imageHelper;

    /**
     * Offset of the crop area; uploadTucao truncates x and y to int before sending them.
     */
    public Vector2f cropOffset = new Vector2f(0f, 0f);
    public RectF imageRect;

    public RectF cropRect = new RectF();
    public RectF stickerRect = new RectF();
    public RectF imageBounds = new RectF();

    /**
     * 当前正在显示的fragment
     */
    private String currentFragmentTag = CROP_FRAGMENT_TAG;

    private RelativeLayout contentLayout;
    private FileCache fileCache;

    private int loadState;

    private int uploadState;

    private android.app.ProgressDialog progressDialog;

    private ScreenMetrics activityHelper;

    private String rootPath = "";

    /**
     * Measurement helper used by this screen; created before super.onCreate, like fileCache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fileCache must exist before loadIntentExtras, because decodeSourceImage reads the source
        // file from it.
        activityHelper = new ScreenMetrics(this);
        fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/tucao/edit");
        super.onCreate(savedInstanceState);
        loadIntentExtras();
    }

    @Override
    protected void initData() {
        tucaoItemView.setOnClickListener(new TucaoAddClickListener(this));
    }

    @Override
    public ToolbarHelper getToolbarHelper() {
        return super.getToolbarHelper();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_tucao;
    }

    // 读取intent传递的参数
    public void loadIntentExtras() {
        Intent startIntent = getIntent();
        // Any extra may be missing: the image helper and rect are then null and rootPath becomes
        // null; only outputPath gets a fallback.
        outputPath = startIntent.getStringExtra(EXTRA_OUTPUT);
        imageHelper = startIntent.getParcelableExtra(EXTRA_IMAGE_HELPER);
        rootPath = startIntent.getStringExtra(EXTRA_ROOT_PATH);
        imageRect = startIntent.getParcelableExtra(EXTRA_IMAGE_RECT);
        if (TextUtils.isEmpty(outputPath)) {
            // Without an output extra, the path defaults to crop.jpg in a comicphone folder on
            // external storage.
            outputPath = Environment
                    .getExternalStorageDirectory()
                    .getAbsolutePath()
                    .concat("/comicphone")
                    .concat("/crop.jpg");
        }
        // 设置当前bitmap
        decodeSourceImage();
    }

    /**
     * 异步解析源文件
     */
    public void decodeSourceImage() {
        // Decodes the fixed cache entry tucaoSrc.jpg, not a path from the intent; that file must
        // already be in this cache.
        File file = fileCache.getFile("tucaoSrc.jpg");
        if (file == null) {
            Toast.makeText(this, "解析图片失败", android.widget.Toast.LENGTH_SHORT).show();
        } else {
            DecodeImageTask task = new DecodeImageTask();
            // Arguments are the path and two Integer values, read in this order by
            // decodeInBackground; the task casts them, so the types must match.
            task.execute(file.getAbsolutePath(), -1, -1);
        }
    }

    private final class DecodeImageTask extends AsyncTask<Object, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Object... params) {
            return decodeInBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applyDecodedBitmap(result);
        }

        protected Bitmap decodeInBackground(Object... params) {
            // Runs on the worker thread; BitmapDecoder receives the path and the two -1 values
            // passed by decodeSourceImage.
            return BitmapDecoder.decode((String) params[0], (Integer) params[1],
                    (Integer) params[2]);
        }

        /**
         * Runs on the main thread from onPostExecute; the super call is AsyncTask's default
         * onPostExecute.
         */
        protected void applyDecodedBitmap(Bitmap result) {
            super.onPostExecute(result);
            // A null or already recycled result only shows a toast; duration 0 is
            // Toast.LENGTH_SHORT.
            if (result == null || result.isRecycled()) {
                Toast.makeText(TucaoAddActivity.this, "解析图片失败", 0).show();
            } else {
                // If the activity is finishing, the decoded bitmap is neither stored nor shown, so
                // no fragment transaction runs on a closing activity.
                if (!isFinishing()) {
                    setCurrentBitmap(result);
                    showFragment(CROP_FRAGMENT_TAG, null, R.id.id_container);
                }
            }
        }
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // The alpha is set on the toolbar's own background drawable, so the toolbar itself becomes
        // fully transparent.
        Drawable background = getToolbar().getBackground();
        background.setAlpha(0);
        return background;
    }

    @Override
    public int getNavigationIconRes() {
        return R.drawable.icon_bt_back;
    }

    /**
     * @Title: onWindowFocusChanged
     * @Description: 使界面沉浸在状态栏之下
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setStatusBarTranslucent(true);
    }

    @Override
    public void initViews() {
        imageView = (ImageViewTouch) findViewById(R.id.iv_root);
        // 设置不需要缩放以及拖动
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setScaleEnabled(false);
        imageView.setScrollEnabled(false);
        // contentLayout and contentView are the same view, R.id.tucao_add_content_main, reached as
        // two types.
        contentLayout = (RelativeLayout) findViewById(R.id.tucao_add_content_main);
        retryIcon = (ImageView) findViewById(R.id.iv_upload_retry);
        uploadInfoView = (TextView) findViewById(R.id.tv_upload_info);
        contentView = findViewById(R.id.tucao_add_content_main);
        loadingView = (FrameLayout) findViewById(R.id.fl_loading);
        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) contentLayout
                .getLayoutParams();
        // Moves the content below the toolbar plus a 16dp gap converted to pixels, since the
        // toolbar is transparent and lies over the content.
        containerLp.topMargin = AppUtil
                .getToolBarHeight(this) + ContextUtil.dip2px(this, 16.0F);
        tucaoItemView = (TextView) getToolbar().findViewById(R.id.id_tucao_item_view);

    }

    /**
     * @param bitmap the bitmap to set
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        // The new bitmap is stored before the old one is recycled; passing in the bitmap already
        // held would recycle the value just stored.
        Bitmap old = currentBitmap;
        currentBitmap = bitmap;
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    /**
     * Draws the edited sticker layer over the current bitmap; the caller recycles the layer.
     */
    public void setBitmap(Bitmap layer) {
        // Canvas needs a mutable bitmap, so an immutable one is first copied as ARGB_8888 and the
        // original is recycled through setCurrentBitmap.
        if (!currentBitmap.isMutable()) {
            setCurrentBitmap(currentBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        canvas = new Canvas(currentBitmap);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The whole layer is stretched over the whole bitmap: a 540x960 layer on a 1080x1920
        // bitmap is drawn at twice its size, and FILTER_BITMAP_FLAG smooths that scaling.
        sourceRect = new Rect(0, 0, layer.getWidth(), layer.getHeight());
        targetRect = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
        canvas.drawBitmap(layer, sourceRect, targetRect, paint);
    }

    /**
     * 异步保存当前Bitmap到文件缓存
     */
    class SaveBitmapTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Writes currentBitmap to the cache on a worker thread; the name tucaoResult.png must
            // match the one read by uploadTucao and saveToGallery.
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaved(result);
        }

        protected Boolean saveInBackground(Void... params) {
            // Gives false when the cache or bitmap is missing, so onSaved never unboxes null.
            if (fileCache != null && currentBitmap != null) {
                return ImageUtil.saveBitmap2FileCache(currentBitmap, fileCache,
                        "tucaoResult.png");
            }
            return false;
        }

        protected void onSaved(Boolean saved) {
            super.onPostExecute(saved);
            // A successful save leads straight to the upload, which reads the file just written.
            if (saved) {
                uploadTucao();
            } else {
                Toast.makeText(TucaoAddActivity.this, "解析图片失败", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * 显示相应的fragmnt
     *
     * @param fragmentTag fragment类名
     * @param args        fragment的构造参数
     * @param containerId fragment的容器id
     */
    public void showFragment(String fragmentTag, Bundle args, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The tag is a fully qualified class name, which Fragment.instantiate uses to create a new
        // instance each time, so earlier fragment state is not kept.
        Fragment fragment = Fragment.instantiate(this, fragmentTag, args);
        transaction.replace(containerId, fragment, fragmentTag);
        currentFragmentTag = fragmentTag;
        // Commits with state loss allowed because this can run from an async callback after the
        // activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; any R.id.action_settings item must come from elsewhere for
        // onPrepareOptionsMenu to find it.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_settings);
        boolean result = false;
        // Without the settings item, false is returned and the menu is not shown; with it, the
        // item is hidden only in preview mode.
        if (menuItem != null) {
            if (mode == MODE_PREVIEW) {
                menuItem.setVisible(false);
            } else {
                menuItem.setVisible(true);
            }
            result = super.onPrepareOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The container fragment is cast to ReturnableFragment, so any fragment placed in
        // R.id.id_container must implement it.
        ReturnableFragment containerFragment = (ReturnableFragment) getSupportFragmentManager()
                .findFragmentById(R.id.id_container);
        boolean result = false;
        if (id == R.id.action_settings) {
            // The crop save runs only when the crop fragment is really in the container; preview
            // mode, or crop mode with another fragment, finishes the activity instead.
            if (mode == MODE_CROP && containerFragment instanceof TucaoCropFragment) {
                ((TucaoCropFragment) containerFragment).saveImageFile();
            } else if (mode == MODE_EDIT_STICKERS) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the stickers are saved, so the sticker text box no
                // longer has it open.
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                ((TucaoImageEditFragment) containerFragment).saveStickers(true);
            } else {
                finish();
            }

            result = true;
        } else if (id == android.R.id.home) {
            handleBack();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is sent to handleBack, and the event still goes on to super.
            handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so the default back handling does not also finish the activity; handleBack
     * decides instead.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    public void finishWithResult(ImageTucaoItem newTucao) {
        // A null item means the edit was cancelled: a toast is shown and RESULT_CANCELED is
        // returned.
        if (newTucao != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_NEW_TUCAO_ITEM, newTucao);
            setResult(RESULT_OK, data);
        } else {
            Toast.makeText(this, "编辑已取消", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void handleBack() {
        ReturnableFragment containerFragment = (ReturnableFragment) getSupportFragmentManager()
                .findFragmentById(R.id.id_container);
        // Back closes the screen from the blank fragment or when the container is empty; any other
        // fragment handles back itself through onReturn.
        if (containerFragment == null || containerFragment instanceof TucaoAddFragment) {
            finish();
        } else {
            containerFragment.onReturn();
        }
    }

    public void showProgress(String message, boolean cancelable) {
        boolean showing = isProgressShowing();
        // At most one dialog is shown at a time; a finishing activity never opens one.
        if (!isFinishing() && !showing) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (isProgressShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 确认加载对话框状态
     *
     * @return true 显示false 未显示
     */
    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    private void uploadTucao() {
        // An open progress dialog means an upload is under way, so further calls are ignored until
        // it is dismissed.
        if (!isProgressShowing()) {
            if (imageHelper == null || cropOffset == null) {
                Toast.makeText(this, "上传失败,缺乏必要的参数", Toast.LENGTH_SHORT).show();
            } else {
                // Not cancelable, so the user cannot dismiss the dialog while the upload runs.
                showProgress("正在上传图片", false);
                Image image = imageHelper.getImage();
                int comicId = imageHelper.getComicId();
                int chapterId = imageHelper.getChapterId();
                int imageId = image.getImageId();
                // Crop offsets are truncated to int, e.g. 12.7 becomes 12, and the file sent is
                // the tucaoResult.png that SaveBitmapTask wrote.
                ApiRequests.uploadTucao(new TucaoUploadListener(this), this,
                        comicId, chapterId, imageId, fileCache.getFile("tucaoResult.png"),
                        (int) cropOffset.x, (int) cropOffset.y);
            }
        }
    }

    final void saveToGallery() {
        File source = fileCache.getFile("tucaoResult.png");
        try {
            // Inserting the image into the media store can throw FileNotFoundException; it is only
            // printed and the scan broadcast below still goes out.
            MediaStore.Images.Media.insertImage(
                    U17Comic.getInstance().getContentResolver(), source.getAbsolutePath(),
                    source.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        U17Comic.getInstance().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + source.getAbsolutePath())));
    }

}
