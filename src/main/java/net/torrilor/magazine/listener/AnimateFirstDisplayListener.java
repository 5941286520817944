/*
 * Fades an image in over 500 ms the first time its URI loads with a bitmap; later loads of the
 * same URI appear without the animation.
 */
package net.torrilor.magazine.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so every instance and loader thread shares one record, and it only
	 * grows for the life of the process.
	 */
	private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && !displayedImages.contains(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
			displayedImages.add(imageUri);
		}
	}
}
