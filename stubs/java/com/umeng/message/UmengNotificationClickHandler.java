/*
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler (not served by any registry).
 * The app subclasses it; PushAgent.clickNotification calls it when the user taps a push notification.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {

	public abstract void dealWithCustomAction(Context context, UMessage msg);

	public abstract void openActivity(Context context, UMessage msg);

	public abstract void launchApp(Context context, UMessage msg);
}
