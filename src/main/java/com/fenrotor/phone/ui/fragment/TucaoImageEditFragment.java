/*
 * Lets the user draw on the current bitmap of TucaoAddActivity and place text over it, inside a
 * DraggableViewLayout. The fragment acts as that layout's text element factory and as its history
 * listener. History status codes enable the previous and next buttons, and the layout's
 * drawingMode switches the erase and text buttons. entryEdit and exitEdit resize and move the
 * activity's imageView, and onDestroyView always runs exitEdit. saveStickers renders the
 * background, the image and the layout content into one bitmap, crops it to the content bounds and
 * stores it in activity.currentBitmap; saveBitmap writes a bitmap to a PNG file.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.ui.TucaoAddActivity;
import com.fenrotor.phone.ui.widget.tucao.AutoFitEditText;
import com.fenrotor.phone.ui.widget.tucao.DrawHistory;
import com.fenrotor.phone.ui.widget.tucao.DraggableAutoFitEditText;
import com.fenrotor.phone.ui.widget.tucao.DraggableViewLayout;
import com.fenrotor.phone.ui.widget.tucao.FontFileScanner;
import com.fenrotor.phone.ui.widget.tucao.ImageViewTouchBase;
import com.u17.dailycomic.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 进行图像吐槽的Fragment
 */
public class TucaoImageEditFragment extends ReturnableFragment implements
		DraggableViewLayout.TextElementFactory,
		DrawHistory.StateChangeListener {
	public static final String TAG = TucaoImageEditFragment.class.getName();
	public static final int MAX_TEXT_SIZE_SP = 200;
	private static final boolean DEBUG = false;
	public static final String STICKER_FOLDER = "stickers";
	/**
	 * onCreateView converts this value to pixels and stores it in textSize.
	 */
	private final static int DEFAULT_TEXT_SIZE_DP = 8;
	/**
	 * 文字的初始大小（像素值）
	 */
	private float textSize;
	private QuitDialogFragment quitDialogFragment;
	TucaoAddActivity activity;
	DraggableViewLayout draggableViewLayout;
	private Toolbar mToolbar;

	/**
	 * Position of the activity's imageView, recorded by entryEdit before it changes the view's Y.
	 */
	private float oldX;
	private float oldY;
	private int oldLeft;
	private int oldTop;
	/**
	 * 控制键
	 */
	private ImageButton fabPrevious;
	private ImageButton fabNext;
	/**
	 * 画笔设置
	 */
	TextView fabSetBrush;
	/**
	 * 涂鸦擦除
	 */
	ImageButton fabErasing;
	/**
	 * 文字输入
	 */
	ImageButton fabTextEdit;
	RelativeLayout mBottomBar;
	private RelativeLayout mSetBrushRoot;
	private FontLoadTask analyFontTask;

	/**
	 * bottombar最小高度
	 */
	private int minHeight = 0;
	/**
	 * 吐槽的默认背景
	 */
	private int etBackground = 0;

	/**
	 * Maps a brush colour resource id, not a colour value, to its matching dot drawable. Any id
	 * not listed falls back to the red dot.
	 */
	final Drawable getColorDrawable(int color) {
		Drawable drawable = null;
		switch (color) {
			case R.color.tucao_brush_black:
				drawable = getResources().getDrawable(R.drawable.bg_design_point_black);
			break;
			case R.color.tucao_brush_blue:
				drawable = getResources().getDrawable(R.drawable.bg_design_point_blue);
			break;
			case R.color.tucao_brush_green:
				drawable = getResources().getDrawable(R.drawable.bg_design_point_green);
			break;
			case R.color.tucao_brush_red:
				drawable = getResources().getDrawable(R.drawable.bg_design_point_red);
			break;
			case R.color.tucao_brush_white:
				drawable = getResources().getDrawable(R.drawable.bg_design_point_white);
			break;
			case R.color.tucao_brush_yellow:
				drawable = getResources().getDrawable(R.drawable.bg_design_point_yellow);
			break;
			default:
				drawable = getResources().getDrawable(R.drawable.bg_design_point_red);
			break;
		}
		return drawable;
	}

	/**
	 * -1 means no colour has been chosen; the text factory applies a text colour only when colorId
	 * is not -1.
	 */
	int colorId = -1;
	int widthId = -1;

	/**
	 * 底部控件的点击事件
	 */
	private View.OnClickListener clickListener = new TucaoImageEditClickListener( this );
	private int minWidth;

	/** {@inheritDoc} */
	@Override
	public DraggableAutoFitEditText onCreate() {
		// Called by the layout for each new text element, so each call inflates a fresh view. The
		// view is multi-line up to 500 lines, ends in an ellipsis, has no background and keeps its
		// size cache off.
		final DraggableAutoFitEditText editText = (DraggableAutoFitEditText)
				LayoutInflater.from(activity).inflate(R.layout.ui_autofitedittext, null);
		editText.setEllipsize(TextUtils.TruncateAt.END);
		editText.setEnabled(true);
		if (colorId != -1) {
			editText.setTextColor(getResources().getColor(colorId));
		}
		editText.setBackgroundResource(0);
		editText.setFocusable(true);
		editText.setSingleLine(false);
		editText.setEnableSizeCache(false);
		editText.setMaxLines(500);
		return editText;
	}

	/**
	 * 设置文字编辑框
	 * @param mEditText
	 */
	@Override
	public void onCreatedTextElement(DraggableAutoFitEditText mEditText) {
		// Attaches the keyboard touch handling to every element the layout creates.
		AutoFitEditText.KeyboardHelper.attachTouchListener(activity, draggableViewLayout, mEditText);
	}

	@Override
	public void onAttach(Activity activity1) {
		super.onAttach(activity1);
		activity = (TucaoAddActivity) activity1;
	}

	/**
	 * Switches imageView to wrap_content, centred only on API 17 and above, records its old
	 * position and sets Y so the crop rectangle sits centred vertically. For example, a layout
	 * height of 1000 and a crop height of 600 give half = 200, so Y = 200. The layout must already
	 * be measured, because getHeight() is 0 before that.
	 */
	final void entryEdit() {
		if(activity != null && !activity.isFinishing()){
			ViewGroup.LayoutParams params = activity.imageView.getLayoutParams();
			if (params instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					rParams.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			}
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			RectF cropRect = activity.cropRect;
			int left = (int) (activity.cropOffset.x - cropRect.width() / 2);
			int top = (int) (activity.cropOffset.y - cropRect.height() / 2);
			oldLeft = activity.imageView.getLeft();
			oldTop = activity.imageView.getTop();
			oldX = activity.imageView.getX();
			oldY = activity.imageView.getY();
			activity.imageView.requestLayout();
			int layoutHeight = draggableViewLayout.getHeight();
			int topBottomNullHeight = layoutHeight - (int) cropRect.height();
			int half = topBottomNullHeight / 2;
			int y = half;
			activity.imageView.setY(y);
		}
	}

	/**
	 * Undoes entryEdit: the view returns to match_parent and Y 0. Here -1 is the value
	 * RelativeLayout uses for a rule that is on.
	 */
	private void exitEdit() {
		if(activity != null && !activity.isFinishing()){
			ViewGroup.LayoutParams params = activity.imageView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			if (params instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					rParams.addRule(RelativeLayout.CENTER_VERTICAL);
					rParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				}
			}
			activity.imageView.requestLayout();
			activity.imageView.setY(0);
		}
	}

	private Drawable bgDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded once here and drawn as the background of every bitmap that saveStickers renders.
		bgDrawable = getResources().getDrawable(R.drawable.bg_edit_page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_edit_image_text, null);
		textSize = ContextUtil.dip2px(activity, DEFAULT_TEXT_SIZE_DP);
		minHeight = minWidth = ContextUtil.dip2px(activity, 11);
		etBackground = getResources().getColor(R.color.nliveo_red_alpha_colorPrimaryDark);

		return view;
	}

	private Display mDisplay;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		draggableViewLayout = (DraggableViewLayout) view.findViewById(R.id.root_layout);
		draggableViewLayout.textElementFactory = this;
		// Shows the activity's current bitmap and turns scaling off while the user edits it.
		activity.imageView.setImageBitmap(activity.currentBitmap);
		activity.imageView.setScaleEnabled(false);

		final ViewTreeObserver viewTreeObserver = draggableViewLayout.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener( new DraggableLayoutPreDrawListener( this, viewTreeObserver ) );
		mSetBrushRoot = (RelativeLayout) view.findViewById(R.id.id_set_brush_root);

		/** 画笔设置 */
		fabSetBrush = (TextView) view.findViewById(R.id.id_set_brush);
		/** 橡皮擦 */
		fabErasing = (ImageButton) view.findViewById(R.id.id_fab_erasing);
		/** 文字输入 */
		fabTextEdit = (ImageButton) view.findViewById(R.id.id_fab_edittext);
		/** 上一步操作 */
		fabPrevious = (ImageButton) view.findViewById(R.id.id_fab_previous);
		/** 下一步操作 */
		fabNext = (ImageButton) view.findViewById(R.id.id_fab_next);
		/**  底部状态条 */
		mBottomBar = (RelativeLayout) view.findViewById(R.id.id_fam_edit);

		// Must run after every view above is found and mToolbar is set, because it dereferences
		// them all.
		setUpListener();

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			mDisplay = wm.getDefaultDisplay();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity.mode != 1) {
			activity.mode = 1;
		}
		// Sets the button states from the layout's current history code and drawing mode before
		// the user first sees them.
		confirmHistoryButton(draggableViewLayout.getCurrRecordCode());
		confirmControlButton();
	}

	/**
	 * 设置监听器
	 */
	private void setUpListener(){

		/** Toolbar返回按钮 */
		mToolbar.setNavigationOnClickListener(new ImageEditReturnListener( this ));

		/** 橡皮按钮 */
		fabErasing.setOnClickListener(clickListener);
		/** 插入文字按钮 */
		fabTextEdit.setOnClickListener(clickListener);
		/** 上一步按钮*/
		fabPrevious.setOnClickListener(clickListener);
		/** 下一步按钮*/
		fabNext.setOnClickListener(clickListener);
		/** 设置画笔按钮*/
		mSetBrushRoot.setOnClickListener(clickListener);
		// Receives the edited bitmap from the layout. The history listener sends status changes to
		// onDrawBehaviousChange.
		draggableViewLayout.bitmapListener = new EditedBitmapListener( this );
		draggableViewLayout.setDrawBehaviousRecordChangeListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDrawBehaviousChange(int statusCode) {
		confirmHistoryButton(statusCode);
	}

	/**
	 * Status 0 enables only next, 1 only previous, 2 neither and 3 both. Any other code leaves
	 * both buttons as they are.
	 */
	private void confirmHistoryButton(int statusCode) {
		switch (statusCode) {
			case 0:
				fabNext.setEnabled(true);
				fabPrevious.setEnabled(false);
				break;
			case 1:
				fabNext.setEnabled(false);
				fabPrevious.setEnabled(true);
				break;
			case 2:
				fabNext.setEnabled(false);
				fabPrevious.setEnabled(false);
				break;
			case 3:
				fabNext.setEnabled(true);
				fabPrevious.setEnabled(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Erase and text input are always enabled opposite to each other: erase outside drawing mode,
	 * text input inside it.
	 */
	private void confirmControlButton() {
		fabErasing.setEnabled(!draggableViewLayout.drawingMode);
		fabTextEdit.setEnabled(draggableViewLayout.drawingMode);
	}

	@Override
	public void onReturn() {
		// Pressing return while the quit dialog is resumed closes it. Otherwise a new dialog is
		// added over the content view on the back stack, so Back can pop it.
		if (quitDialogFragment != null && quitDialogFragment.isResumed()) {
			quitDialogFragment.dismiss();
		} else {
			quitDialogFragment = new QuitDialogFragment();
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.add(android.R.id.content, quitDialogFragment).addToBackStack(null).commit();
		}
	}

	/**
	 * 退出编辑对话框
	 */
	public class QuitDialogFragment extends DialogFragment {

		final TucaoImageEditFragment editFragment = TucaoImageEditFragment.this;
		private TextView giveUpText;
		private TextView cancelText;

		QuitDialogFragment() {

		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NORMAL, R.style.u17_dialog_fullscreen_theme);
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater,
								 @Nullable ViewGroup container,
								 @Nullable Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.dialog_tucao_edit_cancel, null);
			// A focusable, clickable root takes taps on empty space for DialogCancelClickListener
			// instead of letting them reach the views below.
			view.setFocusable(true);
			view.setClickable(true);
			TextView giveUpView = (TextView) view.findViewById(R.id.tvGiveUpEdit);
			TextView cancelView = (TextView) view.findViewById(R.id.tvCancel);
			giveUpView.setOnClickListener(new DiscardChangeClickListener( this ));
			cancelView.setOnClickListener(new DialogDismissClickListener( this ));
			view.setOnClickListener(new DialogCancelClickListener( this ));
			return view;
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.setCanceledOnTouchOutside(true);

			return dialog;
		}

	}

	/**
	 * Scans for font files on a background thread and passes the result to the layout on the UI
	 * thread.
	 */
	class FontLoadTask extends AsyncTask<Void, Void, SparseArray> {

		@Override
		protected SparseArray doInBackground(Void... voids) {
			return loadFontMap(voids);
		}

		@Override
		protected void onPostExecute(SparseArray hashMap) {
			applyFontMap(hashMap);
		}

		protected SparseArray loadFontMap(Void... params) {
			return FontFileScanner.findFontPaths();
		}

		protected void applyFontMap(SparseArray hashMap) {
			super.onPostExecute(hashMap);
			// Skipped when no map was found or the layout is gone, so a late result cannot
			// dereference null.
			if (hashMap != null && draggableViewLayout != null) {
				draggableViewLayout.setFontHashMap(hashMap);
			}
		}

	}

	/**
	 * 退出编辑页面，保存当前视图所有部分到一个Bitmap中，可以被切图，也可以使用当前图片尺寸完全绘制出带文字涂鸦的Bitmap
	 * @param cropToImage 是否切图到连缩放图片都与背景图吻合的大小
	 */
	public void saveStickers(boolean cropToImage){

		// make sure there are no empty stickers selected
		// 去除空选择项目
		draggableViewLayout.discardEmptySelection();
		// create a large enough bitmap to have stickers fit different sized images
		// 创建一个足够大的空Bitmap，能够承载全部像素
		final int bitmapWidth = draggableViewLayout.getWidth();
		// Both sizes are 0 until the layout is measured, and createBitmap throws on a zero size,
		// so this must only run after layout.
		final int bitmapHeight = draggableViewLayout.getHeight();

		final RectF cropRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
		final Matrix stickerTransform = new Matrix();

		// 裁切为图片大小
		draggableViewLayout.clipEnabled = true;

		// 按图片当前的变换矩阵计算绘制变换和裁切区域
		float[] matrixValues = new float[9];
		// Reads the image view's 3x3 matrix as 9 floats. The values pass through
		// MatrixValues.adjusted() before they become stickerTransform.
		activity.imageView.getImageViewMatrix().getValues(matrixValues);
		stickerTransform.setValues(new ImageViewTouchBase.MatrixValues(matrixValues).adjusted().getValues());
		// Maps the rectangle of layout size through that matrix. For example, scale 0.5 with
		// translation (100,50) on a 1080x1600 layout gives (100,50,640,850), which is 540 by 800.
		stickerTransform.mapRect(cropRect);

		// 添加背景和图片，根据是否切图确定背景大小和图片像素
		Bitmap fakeBitmap ;

		// With cropToImage the bitmap takes the mapped size, 540x800 in the example; otherwise it
		// takes the full layout size. The int casts drop fractions.
		if (cropToImage) {
			fakeBitmap = Bitmap.createBitmap((int)cropRect.width(), (int) cropRect.height(), Bitmap.Config.ARGB_8888);
		} else {
			fakeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(fakeBitmap);
		// Paired with canvas.restore() below, so the matrix set here does not outlast the drawing.
		canvas.save();
		bgDrawable.draw(canvas);
		if (cropToImage) {
			// The canvas then applies the same transform to everything drawn after the background.
			canvas.setMatrix(stickerTransform);
		}
		float clipOffsetX = activity.imageView.getX();
		float clipOffsetY = activity.imageView.getY();
		// The image is drawn at the view's current X/Y offset, which may have been moved by
		// entryEdit.
		activity.imageView.drawOnCanvas(canvas, new PointF(clipOffsetX, clipOffsetY));
		// The ratio of the mapped size to the layout size: 540/1080 = 0.5 and 800/1600 = 0.5 in
		// the example. drawScaled uses it to size the text and drawing to match.
		float scaleX = cropRect.width() / bitmapWidth;
		float scaleY = cropRect.height() / bitmapHeight;
		draggableViewLayout.drawScaled(canvas, new PointF(scaleX, scaleY));
		canvas.restore();

		//设定第一次裁切
		Bitmap croppedBitmap ;
		// The image view's area in layout coordinates, from which the layout computes the bounds
		// of the content to keep.
		final RectF scaledSubsampledImageRect = new RectF(clipOffsetX, clipOffsetY,
				clipOffsetX + activity.imageView.getWidth(),
				clipOffsetY + activity.imageView.getHeight());

		final RectF croppedContentRect = draggableViewLayout.computeContentBounds(scaledSubsampledImageRect);

		// 根据内容的大小与位置进行最终裁切
		int cropWidth = (int) croppedContentRect.width();
		int cropHeight = (int) croppedContentRect.height();
		// Clamps the width so the crop ends at the bitmap's edge. For example, left 100, width
		// 1000 and a bitmap width of 540 give cropWidth 440.
		if (croppedContentRect.left + cropWidth >= fakeBitmap.getWidth()) {
			// disallow excess width value
			cropWidth = fakeBitmap.getWidth() - (int) croppedContentRect.left;
		}
		// The height is clamped the same way against the bitmap height.
		if ((int) croppedContentRect.top + croppedContentRect.height() >= fakeBitmap.getHeight()) {
			// disallow excess heights value
			cropHeight = fakeBitmap.getHeight() - (int) croppedContentRect.top;
		}
		// createBitmap needs the region to lie inside fakeBitmap, which is why the clamps above
		// are needed.
		croppedBitmap = Bitmap.createBitmap(fakeBitmap,
				(int) croppedContentRect.left,
				(int) croppedContentRect.top,
				cropWidth,
				cropHeight);

		// The cropped result replaces the activity's bitmap, which the caller then uses.
		activity.currentBitmap = croppedBitmap;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// exitEdit runs first, while the activity and imageView are still reachable. Clearing the
		// factory afterwards stops the layout from calling back into this fragment.
		exitEdit();
		super.onDestroyView();
		draggableViewLayout.textElementFactory = null;
	}

	/**
	 * 从视图中保存Bitmap到磁盘文件
	 * @param bitmap bitmap对象
	 * @param path 文件路径
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		// An existing file is deleted before writing, and the result of the delete is ignored.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);

			// PNG is lossless, so the quality value 90 has no effect. Any IOException is only
			// printed, so callers get no sign of failure.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
