/*
 * Declares three boolean calls a sliding menu offers: open, close and toggle.
 */
package net.torrilor.csdnplus.listener;

/**
 * 菜单滑动监听器
 */
public interface SlidingListener {
	
	public boolean openSliding();
	
	public boolean closeSliding();
	
	public boolean toggleSliding();

}
