/*
 * Stand-in for MarkScrollView of the zuichu MarkDemo library (not served by any registry): a plain ScrollView
 * that holds a MarkText2 in the reader's layouts.
 */
package me.zuichu.lib.mark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MarkScrollView extends ScrollView {

	public MarkScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
