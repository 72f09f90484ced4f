/*
 * Draws a full-screen reading guide over a parent container as three translucent bands (top 30%,
 * middle 40%, the rest), each with arrow and text images centred in it. show() detaches the view
 * from any current parent, forces the guide style and adds it to parentContainer with match-parent
 * frame parameters. hide() detaches it, and isShowing reports the flag that show and hide set.
 * onDraw chooses what to paint from readStyle: only the guide style draws the bands, and styles
 * from 5 up first fill the canvas with a background colour. Clicks go to a HintClickListener
 * attached in initView.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrotor.core.util.ContextUtil;
import com.u17.dailycomic.R;

public class ReadHelperView extends View {
	
	/**
	 * Starts as STYLE_GUIDE.
	 */
	private int readStyle = 2;
	public static final int STYLE_NONE = 1;
	public static final int STYLE_GUIDE = 2;
	public static final int STYLE_BLANK = 3;
	public static final int STYLE_4 = 4;
	public static final int STYLE_BACKGROUND = 5;
	public static final int STYLE_6 = 6;
	
	private static final int OVERLAY_COLOR = 0xCCFF3543;
	private static final String TOP_MASK_COLOR = "#88323232";
	private static final String ACCENT_COLOR = "#88178672";
	private static final String BACKGROUND_COLOR = "#880000ff";
	private float strokeWidth;
	/**
	 * show() calls addView on this, so it must be supplied through the (Context, ViewGroup)
	 * constructor before show is called.
	 */
	private ViewGroup parentContainer = null;
	private boolean visible = false;


	public ReadHelperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReadHelperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	public ReadHelperView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * 获取系统statusBar高度
	 * @return int 
	 */
	int getStateBarHeight(){
		// Uses the top of the window's visible display frame, which drawHint adds to the view
		// height.
		Rect frame = new Rect();  
		getWindowVisibleDisplayFrame(frame);  
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}


	public ReadHelperView(Context context, ViewGroup parentContainer) {
		super(context);
		this.parentContainer = parentContainer;
		initView();
	}


	public void show(){
		visible = true;
		setReadStyle(STYLE_GUIDE);
		// Detaching first lets show be called repeatedly, since addView refuses a view that
		// already has a parent.
		if(getParent()!=null){
			((ViewGroup)getParent()).removeView(this);
		}
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		parentContainer.addView(this);
	}
	
	public void hide(){
		visible = false;
		if(getParent()!=null){
			((ViewGroup)getParent()).removeView(this);
		}
	}
	
	public boolean isShowing(){
		return visible;
	}


	private View anchorView;
	private void initView() {
		// A clickable view consumes touches, so the overlay keeps them from reaching the views
		// beneath it.
		this.setClickable(true);
		this.setOnClickListener(new HintClickListener(this));
	}

	public void setReadStyle(int readStyle) {
		this.readStyle = readStyle;
		this.invalidate();
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setColor(Color.parseColor(TOP_MASK_COLOR));
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		
		// STYLE_BACKGROUND and STYLE_6 get this fill before the style branch.
		if(readStyle >= STYLE_BACKGROUND){
			canvas.drawColor(Color.parseColor(BACKGROUND_COLOR));
		}


		if (readStyle == STYLE_NONE) {
		} else if (readStyle == STYLE_GUIDE) {
			drawHint(canvas, paint);
			return;
		} else if (readStyle == STYLE_BLANK) {
			return;
		} else if (readStyle == STYLE_4) {
		} else if (readStyle == STYLE_BACKGROUND) {
		} else if (readStyle == STYLE_6) {
		}

	}



	float slideHeight;
	float iconPadding;

	float hintMargin;
	float hintSize;
	float hintOffset;

	private void drawHint(Canvas canvas, Paint paint) {
		int width = getWidth();
		// The bands split the view height plus the status bar; for example, 1800 + 60 = 1860 gives
		// a top band of 558 and a middle band ending at 1302.
		int height = getHeight() + getStateBarHeight();
		float upHeight = height * 0.3f;
		slideHeight = height * 0.4f;

		// Half of 6dp separates the bands and is left unpainted.
		iconPadding = ContextUtil.dip2px(this.getContext(), 6)/2;
		
		paint.setColor(OVERLAY_COLOR);
		//draw top
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(width, 0);
		path.lineTo(width, upHeight);
		path.lineTo(0, upHeight);
		path.close();

		canvas.drawPath(path, paint);
		
		//top rect
		RectF topHintRect = new RectF(0, 0, width, upHeight);

		// The arrow is centred in the upper 60% of the top band, and its text in the whole band.
		RectF upRect = new RectF(0,0,width,upHeight*0.6f);

		
		//drawMiddle
		path.reset();
		path.moveTo(0, upHeight + iconPadding);
		path.lineTo(width, upHeight + iconPadding);
		path.lineTo(width, upHeight + slideHeight);
		path.lineTo(0, upHeight + slideHeight);//长方形
		path.close();
		
		canvas.drawPath(path, paint);

		RectF middleHintRect = new RectF(0, upHeight + iconPadding, width, upHeight + slideHeight);
		
		//down 
		path.reset();
		path.moveTo(0, upHeight + slideHeight + iconPadding);
		path.lineTo(width, upHeight + slideHeight + iconPadding);
		path.lineTo(width, height);
		path.lineTo(0, height);
		path.close();

		
		canvas.drawPath(path, paint);

		//down rect
		RectF downHintRect = new RectF(0, upHeight + slideHeight + iconPadding, width, height);
		
		// This is the lower 60% of the bottom band; with the numbers above, its top is 1860 minus
		// 0.6 times the band's height of about 558.
		RectF downRect = new RectF(0,height-(height-(upHeight+slideHeight+iconPadding))*0.6f, width, height);
		paint.setColor(Color.WHITE);

		// Each bitmap is decoded again on every draw.
		Bitmap upArrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_slide_up);
		RectF upArrowOriginalRect = centerBitmapRect(upRect,upArrowBitmap.getWidth(),upArrowBitmap.getHeight());
		canvas.drawBitmap(upArrowBitmap,new Rect(0,0,upArrowBitmap.getWidth(),upArrowBitmap.getHeight()),upArrowOriginalRect,paint);

		Bitmap upArrowTextBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_slide_up_text);
		RectF upArrowTextOriginalRect = centerBitmapRect(topHintRect,upArrowTextBitmap.getWidth(),upArrowTextBitmap.getHeight());
		canvas.drawBitmap(upArrowTextBitmap,new Rect(0,0,upArrowTextBitmap.getWidth(),upArrowTextBitmap.getHeight()),upArrowTextOriginalRect,paint);


		Bitmap middleTextBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_center_nenu_txt);
		RectF middleOriginalRect = centerBitmapRect(middleHintRect,middleTextBitmap.getWidth(),middleTextBitmap.getHeight());
		canvas.drawBitmap(middleTextBitmap,new Rect(0,0,middleTextBitmap.getWidth(),middleTextBitmap.getHeight()),middleOriginalRect,paint);

		Bitmap middleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_center_nenu);
		RectF middleRect = centerBitmapRect(middleHintRect,middleBitmap.getWidth(),middleBitmap.getHeight());

		// Moves the icon left of the centred text by half of both widths plus the text height as a
		// gap; for example, a 60-pixel icon and 200×40 text give 40 + 130 = 170.
		float widthOffset = middleTextBitmap.getHeight() + (middleBitmap.getWidth() + middleTextBitmap.getWidth())/2.0f;
		middleRect.left -=widthOffset;
		middleRect.right -= widthOffset;
		canvas.drawBitmap(middleBitmap,new Rect(0,0,middleBitmap.getWidth(),middleBitmap.getHeight()),middleRect,paint);


		Bitmap downArrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_slide_down);
		RectF downArrowOriginalRect = centerBitmapRect(downRect,downArrowBitmap.getWidth(),downArrowBitmap.getHeight());
		canvas.drawBitmap(downArrowBitmap,null,downArrowOriginalRect,paint);

		Bitmap downTextArrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_slide_down_txt);
		RectF downArrowTxtOriginalRect = centerBitmapRect(downHintRect,downTextArrowBitmap.getWidth(),downTextArrowBitmap.getHeight());
		canvas.drawBitmap(downTextArrowBitmap,new Rect(0,0,downTextArrowBitmap.getWidth(),downTextArrowBitmap.getHeight()),downArrowTxtOriginalRect,paint);
	}

	/**
	 * Returns a rect of the bitmap's size centred in outterRect; for example, a 200-wide bitmap in
	 * a 1080-wide rect spans 440 to 640. A larger bitmap gets negative offsets and overhangs.
	 */
	private RectF centerBitmapRect(RectF outterRect,float bitmapWidth,float bitmapHeight){
		float xOffset = (outterRect.width() - bitmapWidth)/2.0f;
		float yOffset = (outterRect.height() - bitmapHeight)/2.0f;

		RectF originalRect = new RectF(outterRect.left + xOffset,outterRect.top + yOffset,outterRect.left + xOffset + bitmapWidth
				,outterRect.top + yOffset + bitmapHeight);

		return originalRect;
	}

}
