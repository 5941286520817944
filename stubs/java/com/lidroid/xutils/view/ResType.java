/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written for this app, not xUtils' code. */
package com.lidroid.xutils.view;

/** @ResInject 的资源种类 */
public enum ResType {
	String, Color, Drawable
}
