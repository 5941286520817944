/*
 * Carries the user name from the session check reply, filled in by Gson.
 */
package net.torrilor.magazine.datamodel;

/**
 * 已登录的用户（登录状态校验返回）
 */
public class User {

	public String username;
}
