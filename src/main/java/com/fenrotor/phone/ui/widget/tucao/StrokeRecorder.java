/*
 * Records freehand strokes for one layer: startStroke creates the live Path that addPoint and
 * endStroke then extend. A stroke that moved is snapshotted into the insertion-ordered strokes map
 * by id. draw clears the canvas, replays stored strokes in order, then the live path. toggleState
 * hides or restores a stored stroke.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

import com.fenrotor.phone.model.DrawBehaviousState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 涂鸦绘制轨迹
 */
public class StrokeRecorder {
	// TOUCH_SLOP决定是否响应用户的一次Move事件，
	// 值越小响应的粒度越小，值越大响应的粒度越大。
	private static final float TOUCH_SLOP = 4f;

	private Path path = null;

	private float lastX;
	private float lastY;

	private Paint paint;

	private boolean moved = false;

	private LinkedHashMap<String, DrawBehaviousState> strokes = new LinkedHashMap<String, DrawBehaviousState>();

	public String viewId = UUID.randomUUID().toString();

	public LinkedHashMap<String, DrawBehaviousState> getStrokes() {
		return strokes.isEmpty() ? null : strokes;
	}

	public StrokeRecorder(Paint paint) {
		this.paint = paint;

	}

	public void draw(Canvas canvas) {
		// clear
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

		if (strokes != null && strokes.size() > 0) {
			List<Map.Entry<String, DrawBehaviousState>> list = new ArrayList<Map.Entry<String, DrawBehaviousState>>(
					strokes.entrySet());
			for (Map.Entry<String, DrawBehaviousState> stroke : list) {
				if (stroke != null) {
					final DrawBehaviousState state = stroke.getValue();
					if (state != null && state.path != null && state.paint != null) {
						canvas.drawPath(state.path, state.paint);
					}
				}
			}
		}

		// 实时的显示
		if (path != null) {
			canvas.drawPath(path, paint);
		}
	}

	public void startStroke(float x, float y) {
		path = new Path();
		path.reset();
		path.moveTo(x, y);
		moved = false;
		lastX = x;
		lastY = y;
	}

	public void addPoint(float x, float y) {
		final float dx = Math.abs(x - lastX);
		final float dy = Math.abs(y - lastY);
		// Moves under TOUCH_SLOP on both axes are ignored. Each accepted point adds a curve
		// controlled by the previous point and ending at the midpoint; last (0,0) and new (10,4)
		// end it at (5,2).
		if (dx >= TOUCH_SLOP || dy >= TOUCH_SLOP) {
			moved = true;
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
	}

	public DrawBehaviousState endStroke(float x, float y) {
		path.lineTo(lastX, lastY);
		DrawBehaviousState state = null;
		// A stroke that never passed the slop is not stored, and its path is not reset, so draw
		// keeps showing it as the live path.
		if (moved) {
			state = createState(5);
			strokes.put(state.id, state);
			path.reset();
		}
		return state;
	}

	public DrawBehaviousState createState(int type) {
		DrawBehaviousState state = new DrawBehaviousState();
		state.id = UUID.randomUUID().toString();
		state.path = new Path(path);
		state.viewId = viewId;
		state.type = type;
		// The Paint is shared, not copied, so mutating it changes this stroke too; setPaint with
		// another object does not.
		state.paint = paint;
		return state;
	}

	public void toggleState(DrawBehaviousState state) {
		DrawBehaviousState currState = strokes.get(state.id);
		if (currState != null && currState.path != null) {
			// Hiding keeps the key with a null value, which draw skips and a later toggle fills
			// again.
			strokes.put(state.id, null);
		} else {
			strokes.put(state.id, state);
		}
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public Paint getPaint() {
		return this.paint;
	}
}
