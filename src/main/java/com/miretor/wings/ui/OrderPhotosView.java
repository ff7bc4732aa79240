/*
 * A horizontal scroller that, when at rest, shows only the children that fit in the visible width
 * and paints a "+N" badge over the last shown one for the N it hides. Its only direct child is an
 * inner horizontal LinearLayout, and every addView and remove call from outside is redirected into
 * it. The inner layout decides visibility in dispatchDraw on each frame from the scroller's scroll
 * offset, width and touch state. dispatchTouchEvent maintains that touch state: while a finger is
 * down all children are shown so the full row can be scrolled, and releasing redraws the collapsed
 * row.
 */
package com.miretor.wings.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.awsal.customer.R;

public class OrderPhotosView extends HorizontalScrollView {
	/**
	 * The only direct child; initLayout assigns it inside its own addView argument.
	 */
	private MyLayout overlayLayout = null;

	/**
	 * True from the first finger down until release or cancel. The inner layout reads it to choose
	 * between showing every child and collapsing the row.
	 */
	private boolean touchActive = false;

	/**
	 * Draws its children normally, then hides the children that overflow and paints the counter
	 * badge.
	 */
	private class MyLayout extends LinearLayout {
		private Paint paint;
		private Rect textBounds;

		/**
		 * Before Android M the themeless getColor is used; from M on, the overload taking a theme
		 * is called with null.
		 */
		private int getColorCompat(int color) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return getResources().getColor(color);
			} else {
				return getResources().getColor(color, null);
			}
		}

		/**
		 * Shared by every constructor, so the paint and bounds exist before the first draw. Both
		 * are reused on each frame.
		 */
		private void initDrawing() {
			paint = new Paint();
			textBounds = new Rect();
		}

		@SuppressLint("NewApi")
		public MyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			super(context, attrs, defStyleAttr, defStyleRes);
			initDrawing();
		}

		public MyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			initDrawing();
		}

		public MyLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			initDrawing();
		}

		public MyLayout(Context context) {
			super(context);
			initDrawing();
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);

			// Assumes it is hosted directly in an OrderPhotosView, as initLayout arranges; the
			// cast fails otherwise.
			OrderPhotosView parent = (OrderPhotosView) getParent();
			int count = getChildCount();

			if (!parent.isTouchActive()) {
				int scrollX = parent.getScrollX();
				int screenWidth = parent.getWidth();
				// Right edge of the visible window in content coordinates.
				int overScrollRight = scrollX + screenWidth;

				View lastChild = null;
				int scrolledWidth = 0;
				int visibleCount = 0;

				for (int i = 0; i < count; ++i) {
					View child = getChildAt(i);
					// Every child is made visible again on each pass, so children hidden in an
					// earlier frame can return when the window scrolls or widens.
					child.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
					// A child fits if its left margin plus its width ends within the window; its
					// right margin is added only once it fits. With a window from 0 to 300 and
					// children 100 wide with a left margin of 10 and no right margin, the first
					// child ends at 110 and the second at 220. The third would reach 330, so it
					// and every later child are hidden.
					if (scrolledWidth + child.getWidth() + layoutParams.leftMargin <= overScrollRight) {
						++visibleCount;
						lastChild = child;
						scrolledWidth += child.getWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
					} else {
						for (int j = i; j < count; ++j) {
							// Once one child does not fit, it and all children after it become
							// GONE, even if a later one is narrower.
							getChildAt(j).setVisibility(View.GONE);
						}
						break;
					}
				}

				// Draws only when something is hidden and at least one child fits. If even the
				// first child does not fit, nothing is drawn and every child is GONE.
				if (visibleCount < count && lastChild != null) {
					paint.reset();
					paint.setColor(getColorCompat(R.color.order_photos_view_overlay_background));
					int left = lastChild.getLeft();
					int top = lastChild.getTop();
					int right = lastChild.getRight();
					int bottom = lastChild.getBottom();
					// Paints over the whole bounds of the last visible child.
					canvas.drawRect(left, top, right, bottom, paint);

					// Counts the hidden children, so 5 children with 2 visible give "+3".
					String text = "+" + (count - visibleCount);
					paint.reset();
					paint.setTextSize(getResources().getDimension(R.dimen.order_photos_view_font_size));
					paint.setColor(getColorCompat(R.color.order_photos_view_text_color));
					paint.setTextAlign(Paint.Align.CENTER);
					paint.getTextBounds(text, 0, text.length(), textBounds);
					// CENTER alignment centres the text horizontally. The baseline sits half the
					// text height below the middle, so the text is centred vertically: top 0,
					// bottom 100 and a 40 px tall text give a baseline at 70.
					canvas.drawText(text, (left + right) / 2.0f, (top + bottom + textBounds.height()) / 2.0f, paint);
				}
			} else {
				// While a touch is active, every child is shown so the whole row can be scrolled.
				for (int i = 0; i < count; ++i) {
					getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public OrderPhotosView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public OrderPhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public OrderPhotosView(Context context) {
		super(context);
		initLayout();
	}

	@SuppressLint("NewApi")
	public OrderPhotosView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initLayout();
	}

	private void initLayout() {
		// Set my overlay layout as the only child of this HorizontalScrollView with
		// wrap content both horizontal and vertical, and horizontal orientation:
		addView(overlayLayout = new MyLayout(getContext()));
		// Read after addView, which gives the child default FrameLayout params; before that call
		// the params are null.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)overlayLayout.getLayoutParams();
		layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		overlayLayout.setLayoutParams(layoutParams);
		// Children are placed side by side, which the width sums in dispatchDraw rely on.
		overlayLayout.setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	public void addView(View child) {
		// Only the inner layout goes to the scroller itself. Every other child, through any of the
		// four overloads including XML inflation, goes into the inner layout.
		if (overlayLayout == child)
			super.addView(child);
		else {
			// Creates the inner layout first if a child arrives before it exists.
			if (overlayLayout == null)
				initLayout();
			overlayLayout.addView(child);
		}
	}

	@Override
	public void addView(View child, int index) {
		if (overlayLayout == child)
			super.addView(child, index);
		else {
			if (overlayLayout == null)
				initLayout();
			overlayLayout.addView(child, index);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (overlayLayout == child)
			super.addView(child, params);
		else {
			if (overlayLayout == null)
				initLayout();
			overlayLayout.addView(child, params);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (overlayLayout == child)
			super.addView(child, index, params);
		else {
			if (overlayLayout == null)
				initLayout();
			overlayLayout.addView(child, index, params);
		}
	}

	@Override
	public void removeAllViews() {
		// Every removal call is forwarded to the inner layout, so none of them detaches the inner
		// layout from the scroller.
		overlayLayout.removeAllViews();
	}

	@Override
	public void removeAllViewsInLayout() {
		overlayLayout.removeAllViewsInLayout();
	}

	@Override
	public void removeView(View view) {
		overlayLayout.removeView(view);
	}

	@Override
	public void removeViewAt(int index) {
		overlayLayout.removeViewAt(index);
	}

	@Override
	public void removeViewInLayout(View view) {
		overlayLayout.removeViewInLayout(view);
	}

	@Override
	public void removeViews(int start, int count) {
		overlayLayout.removeViews(start, count);
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		overlayLayout.removeViewsInLayout(start, count);
	}

	public boolean isTouchActive() {
		return touchActive;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchActive = true;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				touchActive = true;
				break;

			case MotionEvent.ACTION_UP:
				touchActive = false;
				// Redraws the inner layout so that dispatchDraw collapses the row again at the
				// current scroll position.
				overlayLayout.invalidate();
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// The pointer count still includes the finger being lifted. With two fingers down,
				// lifting one gives a count of 2, so the touch stays active.
				touchActive = event.getPointerCount() > 1;
				overlayLayout.invalidate();
				break;

			case MotionEvent.ACTION_CANCEL:
				touchActive = false;
				overlayLayout.invalidate();
				break;
		}
		// The touch state is updated before the event is passed on, and the scroller still
		// receives every event for scrolling.
		return super.dispatchTouchEvent(event);
	}


}
