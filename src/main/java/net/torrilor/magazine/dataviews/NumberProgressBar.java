/*
 * Draws a horizontal progress bar with its percentage as text. A reached bar runs from the left
 * edge to the text, then comes the text, then an unreached bar runs to the right edge. Colours,
 * sizes and the starting max and progress come from XML attributes, with defaults. setProgress and
 * the colour setters update the state or paints and request a redraw.
 */
package net.torrilor.magazine.dataviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.torrilor.magazine.R;

/**
 * 带数字的进度条：已完成部分、"N%"、未完成部分
 */
public class NumberProgressBar extends View {

	private int maxProgress = 100;
	private int currentProgress = 0;

	private int reachedBarColor;
	private int unreachedBarColor;
	private int textColor;
	private float textSize;
	private float reachedBarHeight;
	private float unreachedBarHeight;
	private float textOffset;

	private Paint reachedBarPaint;
	private Paint unreachedBarPaint;
	private Paint textPaint;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// density turns the dp defaults into pixels, while scaledDensity also follows the user's
		// font scale, which is why only the text size uses it.
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyle, 0);
		reachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, Color.rgb(66, 145, 241));
		unreachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(204, 204, 204));
		// The text colour defaults to the reached colour, whether that colour came from XML or
		// from its own default.
		textColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color, reachedBarColor);
		textSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * scaledDensity);
		reachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * density);
		unreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1.0f * density);
		textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * density);
		maxProgress = a.getInt(R.styleable.NumberProgressBar_maxbase, 100);
		currentProgress = a.getInt(R.styleable.NumberProgressBar_progressbase, 0);
		// The TypedArray must be recycled once all values have been read.
		a.recycle();

		reachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedBarPaint.setColor(reachedBarColor);
		unreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedBarPaint.setColor(unreachedBarColor);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float barHeight = Math.max(reachedBarHeight, unreachedBarHeight);
		// Height is the taller of the text line and the thicker bar, plus vertical padding; for
		// example, 14px text, a 3px bar and padding of 2 and 2 give 18, which resolveSize then
		// fits to the parent's limits.
		int height = (int) Math.max(textPaint.descent() - textPaint.ascent(), barHeight)
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer arithmetic truncates, so progress 2 of 3 shows "66%".
		String text = currentProgress * 100 / maxProgress + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2.0f;

		// 文字起点：已完成部分的末端，不超出右边界
		float textStart = left + (right - left) * currentProgress / maxProgress;
		// Example: with width 200 from left 0, progress 90 of 100 puts the text at 180; if the
		// text is 30 wide it would pass 200, so it is pulled back to 170.
		if (textStart + textWidth > right) {
			textStart = right - textWidth;
		}
		// The reached bar is skipped at zero progress, or when the gap before the text leaves it
		// no length.
		if (currentProgress > 0 && textStart - textOffset > left) {
			canvas.drawRect(left, centerY - reachedBarHeight / 2, textStart - textOffset,
					centerY + reachedBarHeight / 2, reachedBarPaint);
		}
		// Subtracting half of descent plus ascent centres the glyphs on centerY, because ascent is
		// negative.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// Near 100% the text reaches the right edge and no unreached bar is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right,
					centerY + unreachedBarHeight / 2, unreachedBarPaint);
		}
	}

	public int getProgress() {
		return currentProgress;
	}

	public void setProgress(int progress) {
		// Values outside 0 to maxProgress are ignored rather than clamped.
		if (progress >= 0 && progress <= maxProgress) {
			currentProgress = progress;
			invalidate();
		}
	}

	public void setReachedBarColor(int color) {
		reachedBarColor = color;
		reachedBarPaint.setColor(color);
		invalidate();
	}

	public void setProgressTextColor(int color) {
		textColor = color;
		textPaint.setColor(color);
		invalidate();
	}
}
