/*
 * Stand-in for ReadViewPager of the zuichu MarkDemo view package (not served by any registry): the reader's
 * ViewPager, whose paging MarkText2 turns off while text is being selected.
 */
package me.zuichu.markdemo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ReadViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public ReadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
