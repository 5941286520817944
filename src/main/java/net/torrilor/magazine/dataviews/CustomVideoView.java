/*
 * Sizes itself to the static WIDTH and HEIGHT whatever the layout asks, so both must be set before
 * measuring; both start at 0.
 */
package net.torrilor.magazine.dataviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 按WIDTH、HEIGHT（屏幕宽高）拉伸显示的VideoView
 */
public class CustomVideoView extends VideoView {

	public static int WIDTH;
	public static int HEIGHT;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(WIDTH, HEIGHT);
	}
}
