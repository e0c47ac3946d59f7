/*
 * Listener base with empty callbacks, so a subclass overrides only the one it needs.
 */
package net.lordarel.events;

/**
 * Receives a model loaded by DataAccess; both callbacks run on the main thread.
 */
public class OnDataReadyAdapter {

	public void onDataReady(Object data) {
	}

	public void onDataError(Exception ex) {
	}
}
