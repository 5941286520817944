/*
 * Draws its image clipped to the largest circle centred in the view.
 */
package net.torrilor.magazine.dataviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends ImageView {

	private Path circlePath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 200 by 120 view the radius is 60 and the centre is (100, 60).
		float radius = Math.min(getWidth(), getHeight()) / 2.0f;
		circlePath.reset();
		circlePath.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view's content.
		canvas.save();
		canvas.clipPath(circlePath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
