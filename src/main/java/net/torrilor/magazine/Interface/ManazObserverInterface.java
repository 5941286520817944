/*
 * Observer contract: implementers receive an int index through update.
 */
package net.torrilor.magazine.Interface;

/**
 * 描述：上传 观察者的接口
 */
public interface ManazObserverInterface {
	public void update(int index);
}
