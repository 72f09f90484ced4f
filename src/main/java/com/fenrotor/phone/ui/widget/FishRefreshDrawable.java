/*
 * Draws the pull-to-refresh header: a fish bitmap centred across the header width with a line of
 * text under it, clipped to the part of the header pulled into view. InitFishRunnable, posted from
 * the constructor, supplies the view width, the starting offset, the fish position and the scaled
 * bitmap; until it runs viewWidth is 0 and draw does nothing. offsetTopAndBottom moves the drawing
 * as the list is pulled. start runs FishSpinAnimation on the refresh view, which moves
 * rotationProgress from 0 to 1 each second, and stop clears the animation and resets progress.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.ui.PullToRefreshView;

/**
 * 鱼形下拉刷新加载动画
 *
 */
public class FishRefreshDrawable extends RefreshHeader {

	private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

	private static final int ANIMATION_DURATION_MS = 1000;
	
	PullToRefreshView refreshView;
	
	/** 要获取外面 header view 控件的宽高 */
	int viewWidth;
	
	/**
	 * Vertical translation used in draw; it starts at minus the total drag distance and grows by
	 * each offsetTopAndBottom delta.
	 */
	int drawOffset;
	
	/**
	 * Fixed after init at fishSize/2 + 0.4 × the starting drawOffset, e.g. 150/2 + 0.4 × -300 =
	 * -45; the fish top is drawn at local y = -fishY.
	 */
	float fishY;

	private float pullTextWidth;

	private float loadingTextWidth;

	private int textOffset = 20;

	private Matrix matrix;

	Bitmap fishBitmap;

	private Paint textPaint;

	private String loadingText = "\u52a0\u8f7d\u4e2d...";
	
	private String pullText = "\u4e0b\u62c9\u5237\u65b0";
	
	private Animation spinAnimation;

	private float rotationProgress = 0f;

	int fishSize = 120;

	private float pullOffset = 0f;
	
	private int styleId;

	private boolean animating = false;
	
	public FishRefreshDrawable(Context context, final PullToRefreshView pullToRefreshPLV) {
		super(context, pullToRefreshPLV);

		refreshView = pullToRefreshPLV;

		matrix = new Matrix();
		initPaint();
		initAnimation();

		fishSize = ContextUtil.dip2px(getContext(), 50);
		
		textOffset = ContextUtil.dip2px(getContext(), 20);

		pullToRefreshPLV.post(new InitFishRunnable(this,pullToRefreshPLV));
		
	}
	
	public FishRefreshDrawable(Context context, PullToRefreshView pullToRefreshPLV, int styleId) {
		this(context,pullToRefreshPLV);
		this.styleId = styleId;
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#757575"));
		textPaint.setTextSize(ContextUtil.dip2px(getContext(), 12));

		loadingTextWidth = textPaint.measureText(loadingText);
		pullTextWidth = textPaint.measureText(pullText);
	}

	@Override
	public void setPercent(float pullOffset, boolean isPullToRefresh) {
		setPullOffset(pullOffset);
		if (isPullToRefresh) {
			setRotationProgress(pullOffset);
		}
	}

	@Override
	public void offsetTopAndBottom(int offset) {
		// Each call passes a delta, not an absolute position, so offsets accumulate.
		drawOffset += offset;
		invalidateSelf();
	}

	@Override
	public void start() {
		spinAnimation.reset();
		animating = true;
		refreshView.startAnimation(spinAnimation);
	}

	@Override
	public void stop() {
		refreshView.clearAnimation();
		animating = false;
		resetProgress();
	}

	public void resetProgress() {
		setPullOffset(0);
		setRotationProgress(0);
	}


	void setPullOffset(float pullOffset) {
		this.pullOffset = pullOffset;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		if (viewWidth > 0) {
			final int saveCount = canvas.save();
			canvas.translate(0, drawOffset);
			
			// After the translate, this clip covers screen rows 0 to totalDrag + drawOffset. At
			// -300 with a 300 px drag distance nothing shows; after a 120 px pull, rows 0 to 120
			// show.
			canvas.clipRect(0, -drawOffset, viewWidth, refreshView.getTotalDragDistance());
			drawFish(canvas);
			drawText(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	private void drawFish(Canvas canvas) {
		final Matrix matrix = this.matrix;

		matrix.reset();

		float translateY;

		translateY = fishSize / 2f;

		float centerX = fishSize / 2f;
		matrix.preTranslate(viewWidth / 2 - centerX, -fishY);
		// Rotates about the bitmap's centre only while refreshing, so while pulling the fish stays
		// upright.
		if (animating) {
			matrix.postRotate(360 * rotationProgress, viewWidth / 2,
					translateY + -fishY);
		}

		canvas.drawBitmap(fishBitmap, matrix, null);
	}

	private void drawText(Canvas canvas) {
		if (animating) {

			float textWidth = this.loadingTextWidth;
			float centerX = textWidth / 2f;

			// Reveals the last three characters in steps. Progress 0.4 gives ceil(1.2) = 2, so all
			// but the final character are drawn; values above 1 are capped at three.
			int textLengthPercent = (int) Math.ceil(3 * rotationProgress);
			int appendLength = 3;
			if (textLengthPercent <= appendLength) {
				appendLength = textLengthPercent;
			}

			canvas.drawText(loadingText, 0, loadingText.length() - 3
					+ appendLength, // 加载中... 固定三个字
					viewWidth / 2 - centerX,
					translateY(fishSize) + textOffset, textPaint);
		} else {
			float textWidth = this.pullTextWidth;
			float centerX = textWidth / 2f;
			canvas.drawText(pullText, viewWidth /2 - centerX, translateY(fishSize) + textOffset, textPaint);
		}

	}

	private float translateY(float y) {
		return -fishY + y;
	}

	public void setRotationProgress(float progress) {
		this.rotationProgress = progress;
		invalidateSelf();
	}

	private void initAnimation() {
		spinAnimation = new FishSpinAnimation(this);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setRepeatMode(Animation.RESTART);
		spinAnimation.setInterpolator(LINEAR_INTERPOLATOR);
		spinAnimation.setDuration(ANIMATION_DURATION_MS);
	}
}
