/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler (not served by any registry).
 * The app subclasses it; PushAgent.deliverMessage calls it for each received message.
 * getNotification builds a plain notification (title, text, ticker, the app's icon).
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public abstract class UmengMessageHandler {

	public abstract void dealWithCustomMessage(Context context, UMessage msg);

	public Notification getNotification(Context context, UMessage msg) {
		return new NotificationCompat.Builder(context)
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setTicker(msg.ticker)
				.setSmallIcon(getSmallIconId(context, msg))
				.setLargeIcon(getLargeIcon(context, msg))
				.setAutoCancel(true)
				.build();
	}

	/** the app's icon (manifest android:icon) */
	public int getSmallIconId(Context context, UMessage msg) {
		return context.getApplicationInfo().icon;
	}

	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
	}
}
