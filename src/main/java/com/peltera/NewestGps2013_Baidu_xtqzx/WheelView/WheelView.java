/*
 * A scroll wheel: WheelView draws rows from an ArrayWheelAdapter around currentItem and moves
 * currentItem as the finger drags. Every row's height is derived from the text size, so onMeasure,
 * onDraw and onTouchEvent agree on one row height. Drag steps pass through setCurrentItem, which
 * wraps indexes in cyclic mode and ignores out-of-range ones otherwise. Nothing is drawn until an
 * adapter with at least one item is set.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：竖排显示 visibleItems 项，中间一项是当前项，右边是标签；上下拖动一项的高度换一项。
 * 循环(cyclic)时越过两端从另一端接上，否则停在两端。
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	/**
	 * Index into the adapter, drawn in the middle row. It changes only through setCurrentItem, so
	 * any value it takes is within 0 to count - 1.
	 */
	private int currentItem;
	private String label = "";
	private Paint textPaint, currentPaint;
	/**
	 * The y from which whole-row steps are measured. After a step it moves by whole row heights,
	 * not to the finger, so leftover distance carries into the next move.
	 */
	private float lastY;

	public WheelView(Context context) {
		super(context);
		initPaint();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		// The text is 16 dp, scaled by screen density. Row height is twice this, so at density 2
		// the text is 32 px and a row is 64 px.
		float size = 16 * getResources().getDisplayMetrics().density;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(size);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(textPaint);
		currentPaint.setColor(Color.BLACK);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围时：循环则取余数接上，否则不变。 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Java's % keeps the sign, so adding count before the second % wraps negatives: with
			// -1 and count 5, (-1 % 5 + 5) % 5 = 4.
			index = (index % count + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	private float itemHeight() {
		return textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 5 rows of 64 px the wanted height is 320 px; resolveSize lets the parent's spec
		// limit it.
		int height = (int) (itemHeight() * visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float h = itemHeight();
		float x = getWidth() / 2f;
		float middle = getHeight() / 2f;
		// i runs from -visibleItems/2 to +visibleItems/2, so 5 gives -2..2. Integer division makes
		// an even count such as 4 also give -2..2, which is five rows.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// The baseline is lowered by a third of the text size so the glyphs sit near the row's
			// centre line.
			float y = middle + i * h + textPaint.getTextSize() / 3;
			canvas.drawText(adapter.getItem(index), x, y, i == 0 ? currentPaint : textPaint);
		}
		// The paint is centre-aligned, so the label is centred one text size in from the right
		// edge, on the middle row.
		canvas.drawText(label, getWidth() - textPaint.getTextSize(), middle + textPaint.getTextSize() / 3, currentPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up makes the difference positive, which moves to later items. The int cast
			// truncates, so a drag shorter than a row does nothing: with 64 px rows, a drag of 140
			// px gives 2 steps, lastY moves by 128 and 12 px carry over.
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				lastY -= steps * itemHeight();
				int next = currentItem + steps;
				if (!cyclic) {
					// In non-cyclic mode the value is clamped to the last or first item, so an
					// overshoot stops at the end. Without the clamp, setCurrentItem would reject
					// it and leave the item unchanged.
					next = Math.max(0, Math.min(adapter.getItemsCount() - 1, next));
				}
				setCurrentItem(next);
			}
			return true;
		default:
			return true;
		}
	}
}
