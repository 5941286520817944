/*
 * Stand-in for the Umeng push SDK's UMessage (not served by any registry): a received push message,
 * with the fields the app reads. A test fills them and hands the message to PushAgent.deliverMessage/clickNotification.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	public String title;
	public String text;
	public String ticker;
	/** set for a custom (not displayed) message */
	public String custom;
	public int builder_id;
	public Map<String, String> extra;
}
