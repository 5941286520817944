/*
 * Image button that paints its content description as centred white text over its image. When a
 * drawable from one of three known resources is set, the matching word becomes the description,
 * and onDraw writes it.
 */
package net.torrilor.magazine.dataviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import net.torrilor.magazine.R;

/**
 * 只靠图片的按钮：在图片上写出它的字（android:contentDescription）；
 * 下载格的按钮随图片换字：下载、暂停、阅读
 */
public class WordImageButton extends ImageButton {

	/**
	 * Parallel to WORDS: the image at index i shows the word at index i, so both arrays must have
	 * the same length.
	 */
	private static final int[] IMAGES = { R.drawable.download, R.drawable.pause, R.drawable.read };
	private static final String[] WORDS = { "下载", "暂停", "阅读" };

	private Paint wordPaint;

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wordPaint.setColor(Color.WHITE);
		// Twelve scaled pixels turned into pixels, so the text follows the user's font size
		// setting.
		wordPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		wordPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// With no match, or a null drawable, the previous description is kept.
		for (int i = 0; drawable != null && i < IMAGES.length; i++) {
			// 同一图片资源得来的图片共用一个 ConstantState
			if (drawable.getConstantState() == getResources().getDrawable(IMAGES[i]).getConstantState()) {
				setContentDescription(WORDS[i]);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// ascent is negative, so this centres the text's height vertically; for example,
			// height 48, ascent -11 and descent 3 give a baseline of (48 + 11 - 3) / 2 = 28.
			float baseline = (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2;
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, baseline, wordPaint);
		}
	}
}
