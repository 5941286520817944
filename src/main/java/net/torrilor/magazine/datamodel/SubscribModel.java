/*
 * Holds a subscription result: a success value, the start and end of the subscribed period and a
 * sign value, all strings behind plain getters and setters that do no checking or conversion.
 */
package net.torrilor.magazine.datamodel;

public class SubscribModel {
	private String succ;
	private String subscribe_start;
	private String subscribe_end;
	private String sign;

	public void setSucc(String succ) {
		this.succ = succ;
	}

	public String getSucc() {
		return succ;
	}

	public void setSubscribe_start(String subscribe_start) {
		this.subscribe_start = subscribe_start;
	}

	public String getSubscribe_start() {
		return subscribe_start;
	}

	public void setSubscribe_end(String subscribe_end) {
		this.subscribe_end = subscribe_end;
	}

	public String getSubscribe_end() {
		return subscribe_end;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}
}
