/*
 * A vertical picker that draws the current item in the centre row between two lines and moves it
 * by drag, fling and tap. Touches go to a GestureDetector. Drags, and fling frames run by the
 * Scroller in computeScroll, both send pixel deltas to doScroll, which turns each whole row of
 * scrollingOffset into a setCurrentItem step. justify ends a gesture by rounding the leftover
 * offset to the nearest row. Item views are fetched lazily from the adapter and cached by index
 * until its data changes, and setViewAdapter must run before touches or setCurrentItem do
 * anything.
 */
package com.callanix.example.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.callanix.example.util.UnitConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：当前项在中间，拖动或快速滑动改变当前项，循环时首尾相接
 */
public class WheelView extends View {
	// 可见项数
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * Source of the item count and views; null until setViewAdapter, and onTouchEvent ignores
	 * touches while it is null.
	 */
	private WheelViewAdapter viewAdapter;
	// 已生成的项视图
	private SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * Index drawn in the centre row; setCurrentItem keeps it in 0..count-1, wrapped when cyclic
	 * and clamped otherwise.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	/**
	 * Row height in pixels, from 40 dp in init; sizing, drawing and every scroll step are measured
	 * in it.
	 */
	private int itemHeight;
	// 当前项偏离中间的距离
	private int scrollingOffset;
	/**
	 * True from the first drag or fling until justify; computeScroll only advances the Scroller
	 * while it is set.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Scroller Y at the previous frame; a fling starts at 0, so each frame's difference is the
	 * delta to apply.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private Paint linePaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/**
	 * Clearing the cache makes onDraw ask the adapter again for every index after its data
	 * changes.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemViews.clear();
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemHeight = (int) UnitConverter.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 40);
		gestureDetector = new GestureDetector(context, gestureListener);
		scroller = new Scroller(context);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		viewAdapter.registerDataSetObserver(dataObserver);
		// Called directly so views cached from a previous adapter are dropped and the wheel
		// redraws at once.
		dataObserver.onChanged();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Empty or missing adapters make this a no-op. When cyclic, -1 with 60 items becomes 59;
	 * otherwise 75 with 60 items is clamped to 59. Listeners hear only real changes, in the order
	 * they were added, and doScroll calls this once per row, so a two-row drag fires two events.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = isCyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for two rows of width and five rows of height unless the parent's spec restricts
		// them.
		setMeasuredDimension(resolveSize(itemHeight * 2, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Top edge of the centre row; with a height of 400 and rows of 80 it is 160.
		int top = (getHeight() - itemHeight) / 2;
		// Runs from -3 to +3: the five visible rows plus one beyond each edge, so a row sliding in
		// during a scroll is already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			// Without cycling, indices past either end draw the adapter's empty item, so the first
			// and last items can still sit in the centre.
			int index = isCyclic ? wrap(currentItem + i, count) : currentItem + i;
			View item;
			if (index >= 0 && index < count) {
				item = itemViews.get(index);
				if (item == null) {
					item = viewAdapter.getItem(index, null, null);
					itemViews.put(index, item);
				}
			} else {
				item = viewAdapter.getEmptyItem(null, null);
			}
			if (item == null) {
				continue;
			}
			// Items are never attached as children, so each one is measured and laid out at full
			// width and one row tall here before being drawn at a translated origin.
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			canvas.translate(0, top + i * itemHeight + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		// 中间项的上下两条线
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// The event is consumed even when ignored.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// 拖动滚轮时不让外层的 ScrollView 拦截
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A release that the detector does not treat as a tap or fling, such as a slow drag, snaps
		// here; after a fling the snap comes from computeScroll once the Scroller finishes.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// A plain drag also sets the flag, but onDown has already force-finished the Scroller, so
		// nothing runs then.
		if (isScrollingPerformed && !scroller.isFinished()) {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			isScrollingPerformed = true;
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// A vertical-only fling from Y 0, with limits about half of int range each way, so it
			// is effectively unbounded.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			isScrollingPerformed = true;
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Distance from the view's centre in rows, rounded: with rows of 80, a tap 90 px below
			// the centre gives round(1.125) = 1, the next item.
			int index = currentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight);
			int count = viewAdapter.getItemsCount();
			if (isCyclic) {
				index = wrap(index, count);
			}
			if (index >= 0 && index < count) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(WheelView.this, index);
				}
			}
			return true;
		}
	};

	/* 循环时把项号折回 0 到 count-1 */
	private static int wrap(int index, int count) {
		// The second modulo fixes negative remainders: -1 % 60 is -1, plus 60 is 59, % 60 is 59.
		// count must be positive.
		return (index % count + count) % count;
	}

	/* 滚动 delta 像素，满一项就改变当前项 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Division truncates toward zero, so the offset keeps its sign and stays under one row.
		// With rows of 80, an offset of 170 gives 2 steps, pos = current - 2 and a remainder of
		// 10. A downward drag, which is a positive offset, moves to earlier items.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		scrollingOffset -= steps * itemHeight;
		// At an end of a non-cyclic list the offset is dropped so the wheel stops there, and
		// setCurrentItem clamps pos.
		if (!isCyclic && (pos < 0 || pos >= viewAdapter.getItemsCount())) {
			scrollingOffset = 0;
		}
		setCurrentItem(pos);
		invalidate();
	}

	/* 停止滚动，当前项回到中间 */
	private void justify() {
		scroller.forceFinished(true);
		// More than half a row off centre moves one item against the offset's sign: an offset of
		// -50 with rows of 80 moves to currentItem + 1.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			setCurrentItem(currentItem - Integer.signum(scrollingOffset));
		}
		scrollingOffset = 0;
		invalidate();
		isScrollingPerformed = false;
	}
}
