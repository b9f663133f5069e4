/*
 * Draws a two-state switch: an inner layout holding a background image, with an on label at its
 * left and an off label at its right, is clipped to a rounded window and slid sideways to show one
 * label or the other. A click toggles the state through setChecked, which starts the shared
 * Scroller. The inner layout's computeScroll then moves that layout frame by frame. The clip and
 * border path are built in onSizeChanged, so they are null until the view is first sized, and the
 * border is stroked over the children after they draw.
 */
package com.callanix.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.renrito.simpleclock.R;
import com.callanix.example.util.UnitConverter;

public class SwitchView extends RelativeLayout {
	public interface OnCheckedChangedListener {
		void onChanged(View v, boolean isChecked);
	}

	/**
	 * Horizontal distance in pixels between the checked and unchecked scroll positions. Being
	 * static, all instances share it, and each initialize rewrites it from 32dp, e.g. 64 px at
	 * density 2.
	 */
	protected static int slideLength = 0;

	protected View contentView;

	protected Paint borderPaint;
	protected Path borderPath;
	protected Path clipPath;
	protected View borderView;

	/**
	 * Starts true, matching the inner layout's initial scroll offset of 0.
	 */
	protected boolean isChecked = true;
	protected int borderColor = 0xFFBFBFBF;

	protected OnCheckedChangedListener onCheckedChangedListener;
	
	protected Scroller scroller; // Translate animation

	public SwitchView(Context context) {
		super(context);

		initialize();
	}
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}
	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}

	protected void initialize() {
		this.setClickable(true);

		// ViewGroups skip onDraw by default, and onDraw is where the rounded clip is applied.
		this.setWillNotDraw(false);
		this.setBackgroundColor(0x00000000);

		SwitchView.slideLength = (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 32);

		scroller = new Scroller(this.getContext());

		// Only this inner layout scrolls. While the scroller runs, each draw pass moves it to the
		// scroller's current x and posts another redraw for the next frame.
		RelativeLayout layout = new RelativeLayout(getContext()) {
			@Override
			public void computeScroll() {
				if (scroller.computeScrollOffset()) {
					scrollTo(scroller.getCurrX(), scroller.getCurrY());
					postInvalidate();
				}
			}
		};

		// The id lets the off label's ALIGN_RIGHT rule refer to the background image, so that
		// label sits at the image's right edge minus the margin.
		final int bgViewId = 99;
		final int margin = (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 10);

		ImageView bgView = new ImageView(getContext());
		bgView.setId(bgViewId);
		bgView.setImageResource(R.drawable.btn_switch);

		layout.addView(bgView);

		TextView onTextView = new TextView(getContext());
		onTextView.setTextColor(Color.WHITE);
		onTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		onTextView.setText(getResources().getString(R.string.switchview_on));

		LayoutParams onParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		onParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		onParams.leftMargin = margin;

		layout.addView(onTextView, onParams);

		TextView offTextView = new TextView(getContext());
		offTextView.setTextColor(Color.WHITE);
		offTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		offTextView.setText(getResources().getString(R.string.switchview_off));

		LayoutParams offParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		offParams.addRule(RelativeLayout.ALIGN_RIGHT, bgViewId);
		offParams.rightMargin = margin;

		layout.addView(offTextView, offParams);

		contentView = layout;

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(layout, layoutParams);

		borderPaint = new Paint();
		borderPaint.setStrokeWidth(2);
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Style.STROKE);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int length = (int) UnitConverter.applyDimension(this.getContext(), TypedValue.COMPLEX_UNIT_DIP, 67.33f);

		clipPath = new Path();
		// The window is 67.33dp wide whatever w is, e.g. 134 px at density 2 after truncation,
		// with 6 px corner radii.
		clipPath.addRoundRect(new RectF(0, 0, length, this.getHeight()), 6f, 6f, Direction.CW);

		borderPath = clipPath;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// If this canvas cannot clip to a path, the exception is only printed and drawing goes
			// on unclipped.
			canvas.clipPath(this.clipPath);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}

		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Stroked after the children, so the 2 px border lies on top of the sliding content.
		canvas.drawPath(borderPath, borderPaint);
	}

	@Override
	public boolean performClick() {

		// callback before animation
		setChecked(!isChecked, true);
		// The listener receives the new state while the slide is only just starting.
		if (onCheckedChangedListener != null)
			onCheckedChangedListener.onChanged(SwitchView.this, isChecked);

		contentView.invalidate();

		return super.performClick();
	}

	// Setters
	public void setChecked(boolean value) {
		setChecked(value, false);
	}

	public void setChecked(boolean value, boolean needAnimate) {
		// A call with the current value does nothing and starts no scroll.
		if (isChecked != value) {
			isChecked = value;

			if (isChecked) {
				// Scrolls by minus the current offset, back to 0. With a duration of 0 when not
				// animating, the next computeScrollOffset jumps straight to the end.
				scroller.startScroll(contentView.getScrollX(), 0, 0 - contentView.getScrollX(), 0, !needAnimate ? 0 : 200);
			} else {
				// The unchecked target is slideLength. From 0 at density 2, dx is 64, shifting the
				// content 64 px left.
				scroller.startScroll(contentView.getScrollX(), 0, slideLength - contentView.getScrollX(), 0, !needAnimate ? 0 : 200);
			}
			// 重绘，让内层布局的 computeScroll 执行滚动
			contentView.invalidate();
		}
	}

	public void setOnCheckedChangedListener(OnCheckedChangedListener l) {
		onCheckedChangedListener = l;
	}
}
