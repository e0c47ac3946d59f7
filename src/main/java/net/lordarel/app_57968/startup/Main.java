/*
 * Launcher activity that starts Home with a copy of any extras it was started with, then finishes
 * so that Back from Home does not return to it.
 */
package net.lordarel.app_57968.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.lordarel.app_57968.home.Home;

/**
 * The launcher: opens Home, handing on the extras of a launched app.
 */
public class Main extends Activity {

	public static final String TAG = Main.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, Home.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
	}
}
