/*
 * Base for async steps; a subclass calls the stored listener's result or error when it is done.
 */
package net.torrilor.magazine.flow;

/**
 * 异步流程，结果交给Listener
 */
public abstract class Flow<T> {

	protected Listener<T> listener;

	public Flow(Listener<T> listener) {
		this.listener = listener;
	}

	public interface Listener<T> {

		void result(T obj);

		void error(String errorMessage);
	}
}
