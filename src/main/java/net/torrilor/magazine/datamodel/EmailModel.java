/*
 * Holds one email string, which can be set but not read back here.
 */
package net.torrilor.magazine.datamodel;

/**
 * 邮箱
 */
public class EmailModel {

	private String email;

	public void setEmail(String email) {
		this.email = email;
	}
}
