/*
 * Declares three boolean-returning operations for toggling, opening and closing something that
 * slides.
 */
package net.torrilor.magazine.listener;

public interface SlidingListener { 
	public boolean toggleSliding();
	public boolean openSliding();
	public boolean closeSliding();
}
