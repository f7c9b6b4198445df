/*
 * Draws a slide switch from three bitmaps: an on background, an off background and a thumb. While
 * dragging, touch events move currentX and onDraw keeps the thumb under the finger. On release or
 * cancel, the state is set by which half of the background the finger is in. A registered
 * SwitchListener is called only when that state changes. setBitmaps must run before the view is
 * measured, drawn or touched, because all those paths read the bitmaps.
 */
package com.m1905.gyt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MySlipSwitch extends View implements View.OnTouchListener {

	// 是否选中（打开）
	private boolean checked;
	// 是否正在滑动
	private boolean dragging = false;
	// 按下时的X
	private float downX;
	// 当前X
	private float currentX;
	// 是否设置了回调
	private boolean hasListener = false;
	// listener回调
	private SwitchListener listener;
	// 打开后的背景样式
	private Bitmap onBitmap;
	// 关闭后的背景样式
	private Bitmap offBitmap;
	// 开关控制端样式
	private Bitmap slideBitmap;
	// 打开状态样式距离左边的位置
	private Rect onRect;
	// 关闭状态样式距离左边的位置
	private Rect offRect;

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		checked = false;
		bindTouchListener();
	}

	private void bindTouchListener() {
		this.setOnTouchListener(this);
	}

	/**
	 * 设置3个样式图片，顺序：打开，关闭，滑块
	 * 
	 * @param onRes 打开状态背景
	 * @param offRes 关闭状态背景
	 * @param slideRes 滑块
	 */
	public void setBitmaps(int onRes, int offRes, int slideRes) {
		onBitmap = BitmapFactory.decodeResource(getResources(), onRes);
		offBitmap = BitmapFactory.decodeResource(getResources(), offRes);
		slideBitmap = BitmapFactory.decodeResource(getResources(), slideRes);
		// Rect(rect.left, rect.top, rect.rigth, rect.bottom);
		onRect = new Rect(offBitmap.getWidth() - slideBitmap.getWidth(), 0, offBitmap.getWidth(),
				slideBitmap.getHeight());
		offRect = new Rect(0, 0, slideBitmap.getWidth(), slideBitmap.getHeight());
	}

	/**
	 * 选择后的处理Listener回调
	 * 
	 * @param newListener 状态改变时的回调
	 */
	public void setOnToggleListener(SwitchListener newListener) {
		listener = newListener;
		hasListener = true;
	}

	/**
	 * 设置选择状态，无回调
	 * 
	 * @param state 是否选中
	 */
	public void setChecked(boolean state) {
		// Does not invalidate, so the new state appears only on the next redraw; setCheckedRedraw
		// repaints at once.
		checked = state;
	}

	/**
	 * 获取选中状态
	 * 
	 * @return 是否选中
	 */
	public boolean isChecked() {
		return checked;
	}

	/** 设置选择状态并重绘，无回调 */
	public void setCheckedRedraw(boolean state) {
		checked = state;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		// 根据当前位置选择打开或关闭的背景
		if (currentX < onBitmap.getWidth() / 2) {
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint);
		}
		// 拖动时滑块跟随手指（最大左边距为背景宽减去滑块宽）
		if (dragging) {
			if (currentX > onBitmap.getWidth()) {
				x = onBitmap.getWidth() - slideBitmap.getWidth();
			} else {
				// With a 100-px background and a 40-px thumb, currentX 60 gives x 40, centring the
				// thumb on the finger.
				x = currentX - slideBitmap.getWidth() / 2;
			}
		} else {
			// 没有拖动的时候选择打开还是关闭
			if (checked) {
				x = onRect.left;
				canvas.drawBitmap(onBitmap, matrix, paint);
			} else {
				x = offRect.left;
				canvas.drawBitmap(offBitmap, matrix, paint);
			}
		}
		// Keeps the thumb inside the background, within 0..(background width - thumb width). For
		// example, that is 0..60 for 100 and 40.
		if (x < 0) {
			x = 0;
		} else if (x > onBitmap.getWidth() - slideBitmap.getWidth()) {
			x = onBitmap.getWidth() - slideBitmap.getWidth();
		}
		// 绘制滑块
		canvas.drawBitmap(slideBitmap, x, 0, paint);
	}

	/**
	 * 重载测量大小事件
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs; the view is always exactly the on bitmap's size.
		setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 此时的按下位置已经超出了背景位置
			if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()) {
				return false;
			}
			dragging = true;
			currentX = downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP: {
			dragging = false;
			boolean lastChecked = checked;
			// 选择打开还是关闭
			if (event.getX() >= onBitmap.getWidth() / 2) {
				checked = true;
			} else {
				checked = false;
			}
			if (hasListener && lastChecked != checked) {
				listener.onStateChanged(checked);
				// 回调
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			dragging = false;
			boolean lastChecked = checked;
			// 选择打开还是关闭
			if (event.getX() >= onBitmap.getWidth() / 2) {
				checked = true;
			} else {
				checked = false;
			}
			if (hasListener && lastChecked != checked) {
				listener.onStateChanged(checked);
				// 回调
			}
			break;
		}
		}
		// Every handled event repaints, so the thumb tracks each move.
		invalidate();
		return true;
	}

}
