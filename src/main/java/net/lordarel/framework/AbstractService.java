/*
 * Base service that stores itself as context in onCreate and keeps a Handler made when the service
 * is constructed.
 */
package net.lordarel.framework;

import android.app.Service;
import android.content.Context;
import android.os.Handler;

import net.lordarel.config.ConfigManager;

/**
 * A service with the config (null until the subclass sets it), its context and a main-thread handler.
 */
public abstract class AbstractService extends Service {

	protected ConfigManager confMan;
	protected Context context;
	/**
	 * Services are created on the main thread, so this Handler posts there.
	 */
	protected Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
