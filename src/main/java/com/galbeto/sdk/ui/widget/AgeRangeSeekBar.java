/*
 * Draws a two-thumb range slider over a numeric type T and lets touches move the thumbs. The
 * bounds and the selection are kept as doubles and turned back into T's boxed type on read. init
 * must run before anything is drawn or touched: until then onDraw and onTouchEvent do nothing. A
 * touch maps x to a value, clamps it to the bounds, moves the nearer thumb, and notifies the
 * listener on each down and move.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galbeto.sdk.R;

/**
 * A bar with two thumbs that pick a range between init()'s bounds. The thumb nearest a touch
 * follows the finger; thumbs may cross (callers order the values). Scale numbers are drawn
 * under the bar.
 */
public class AgeRangeSeekBar<T extends Number> extends ImageView {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(AgeRangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Shared by every draw call; its colour and stroke are reset before each use.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private T absoluteMin;
	private T absoluteMax;
	/**
	 * minValue may end up above maxValue after the thumbs cross.
	 */
	private double minValue;
	private double maxValue;
	private T[] scaleNumbers;
	private boolean draggingMin;
	private OnRangeSeekBarChangeListener<T> listener;

	public AgeRangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = getResources().getDimension(R.dimen.widget_range_thumb_radius);
		paint.setTextSize(getResources().getDimension(R.dimen.widget_range_text_size));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void init(T min, T max) {
		absoluteMin = min;
		absoluteMax = max;
		// The selection restarts as the full range.
		minValue = min.doubleValue();
		maxValue = max.doubleValue();
		invalidate();
	}

	public void setScaleNumbersToShow(T[] numbers) {
		scaleNumbers = numbers;
		requestLayout();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(minValue);
	}

	public T getSelectedMaxValue() {
		return toValue(maxValue);
	}

	public void setSelectedMinValue(T value) {
		// Needs init first, because clamp reads the bounds.
		minValue = clamp(value.doubleValue());
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		maxValue = clamp(value.doubleValue());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Thumb diameter, plus 1.5 text sizes when a scale row is drawn. For example, a radius of
		// 10 and a text size of 12 give 20 + 18 = 38 px before padding; the width always takes the
		// full spec size.
		int height = (int) (thumbRadius * 2 + (scaleNumbers != null ? paint.getTextSize() * 1.5f : 0)) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (absoluteMin == null) {
			return;
		}
		// Vertical centre of the thumbs and bar.
		float y = getPaddingTop() + thumbRadius;
		float minX = toX(minValue);
		float maxX = toX(maxValue);
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(getResources().getColor(R.color.widget_range_line));
		canvas.drawLine(toX(absoluteMin.doubleValue()), y, toX(absoluteMax.doubleValue()), y, paint);
		paint.setColor(getResources().getColor(R.color.widget_range_selected));
		canvas.drawLine(minX, y, maxX, y, paint);
		canvas.drawCircle(minX, y, thumbRadius, paint);
		canvas.drawCircle(maxX, y, thumbRadius, paint);
		if (scaleNumbers != null) {
			paint.setColor(getResources().getColor(R.color.widget_range_line));
			for (T number : scaleNumbers) {
				// The baseline sits 1.2 text sizes below the thumbs, inside the 1.5 reserved by
				// onMeasure.
				canvas.drawText(String.valueOf(number), toX(number.doubleValue()), y + thumbRadius + paint.getTextSize() * 1.2f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || absoluteMin == null) {
			return false;
		}
		// A touch past either end snaps to that bound.
		double value = clamp(valueAtX(event.getX()));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A tie goes to the min thumb, so two thumbs on the same spot are pulled apart by
				// the min one first.
				draggingMin = Math.abs(value - minValue) <= Math.abs(value - maxValue);
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// fall through: the touched thumb jumps to the finger
			case MotionEvent.ACTION_MOVE:
				if (draggingMin) {
					minValue = value;
				} else {
					maxValue = value;
				}
				invalidate();
				if (listener != null) {
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
				return true;
			// Up and cancel are consumed without changing the values.
			default:
				return true;
		}
	}

	/**
	 * Maps a value linearly between ends inset by the thumb radius, so thumbs at the bounds are
	 * not cut off. With bounds 18..68, left 10 and width 200, the value 43 lands at 10 + 25/50*200
	 * = 110.
	 */
	private float toX(double value) {
		double range = absoluteMax.doubleValue() - absoluteMin.doubleValue();
		float left = getPaddingLeft() + thumbRadius;
		float width = getWidth() - getPaddingRight() - thumbRadius - left;
		return (float) (left + (range == 0 ? 0 : (value - absoluteMin.doubleValue()) / range * width));
	}

	/**
	 * Inverse of toX. A zero or negative track width yields absoluteMin.
	 */
	private double valueAtX(float x) {
		float left = getPaddingLeft() + thumbRadius;
		float width = getWidth() - getPaddingRight() - thumbRadius - left;
		return absoluteMin.doubleValue() + (width <= 0 ? 0 : (x - left) / width) * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
	}

	private double clamp(double value) {
		return Math.max(absoluteMin.doubleValue(), Math.min(absoluteMax.doubleValue(), value));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double value) {
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		}
		if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		}
		if (absoluteMin instanceof Float) {
			return (T) Float.valueOf((float) value);
		}
		return (T) Double.valueOf(value);
	}
}
