/*
 * Stand-in for the Umeng push SDK's PushAgent (not served by any registry); no network.
 * enable() registers (a registration id made once per process) and calls the register callback at once;
 * disable() unregisters and calls the unregister callback at once (the app posts both to its Handler).
 * The push service's own part is played by two calls a test or the start may make (on the main thread):
 * deliverMessage(msg): a message arrives; when push is enabled it goes to the message handler, as a custom
 *   message (dealWithCustomMessage) when msg.custom is set, otherwise as a notification (getNotification, shown).
 * clickNotification(msg): the user taps that notification; the click handler gets dealWithCustomAction when
 *   msg.custom is set, otherwise launchApp (the "open the app" action).
 */
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private boolean enabled = false;
	private String registrationId;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler clickHandler;
	private int notificationId = 0;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		// one agent per application (a new application, as in a new process, starts unregistered)
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context.getApplicationContext());
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setNotificationPlaySound(int playSound) {
	}

	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public void enable(IUmengRegisterCallback callback) {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		enabled = true;
		if (callback != null) {
			callback.onRegistered(registrationId);
		}
	}

	public void disable(IUmengUnregisterCallback callback) {
		enabled = false;
		if (callback != null) {
			callback.onUnregistered(registrationId);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** registered while enabled */
	public boolean isRegistered() {
		return enabled;
	}

	public String getRegistrationId() {
		return enabled ? registrationId : "";
	}

	/** The push service hands a received message to the app; false when push is off or no handler is set. */
	public boolean deliverMessage(UMessage msg) {
		if (!enabled || messageHandler == null) {
			return false;
		}
		if (msg.custom != null) {
			messageHandler.dealWithCustomMessage(context, msg);
		} else {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(++notificationId, messageHandler.getNotification(context, msg));
		}
		return true;
	}

	/** The user taps the notification of msg; false when no click handler is set. */
	public boolean clickNotification(UMessage msg) {
		if (clickHandler == null) {
			return false;
		}
		if (msg.custom != null) {
			clickHandler.dealWithCustomAction(context, msg);
		} else {
			clickHandler.launchApp(context, msg);
		}
		return true;
	}
}
