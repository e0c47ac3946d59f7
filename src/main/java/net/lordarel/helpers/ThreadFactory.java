/*
 * Creates named daemon threads for background work.
 */
package net.lordarel.helpers;

public final class ThreadFactory {

	public static final String TAG = ThreadFactory.class.getName();

	public static Thread newThread(Runnable runnable, String name) {
		Thread thread = new Thread(runnable, name);
		// Daemon threads do not keep the JVM alive when only they remain.
		thread.setDaemon(true);
		return thread;
	}
}
