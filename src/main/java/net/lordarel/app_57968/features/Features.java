/*
 * Shows the features list in a ListView whose adapter is also its click handler. The list is
 * filled once DataAccess has loaded the Features model from the config's features URL on a worker
 * thread. With no callback handler the callbacks run on the main thread, so the adapter can be
 * changed there directly. A load failure only shows a toast and leaves the list empty.
 */
package net.lordarel.app_57968.features;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import net.lordarel.app_57968.R;
import net.lordarel.config.ConfigManager;
import net.lordarel.dataaccess.DataAccess;
import net.lordarel.events.OnDataReadyAdapter;
import net.lordarel.helpers.MoroToast;

/**
 * Lists the features from the config's features URL.
 */
public class Features extends Activity {

	public static final String TAG = Features.class.getName();

	private FeaturesListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new FeaturesListAdapter(this, getTitle().toString());
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		setContentView(list);

		DataAccess.newInstance().getFreshData(ConfigManager.get().getFeaturesUrl(), "Features",
				new OnDataReadyAdapter() {
					@Override
					public void onDataReady(Object data) {
						// The cast relies on DataAccess building a FeaturesModel from the
						// "Features" model name.
						adapter.setItems(((FeaturesModel) data).getData());
					}

					@Override
					public void onDataError(Exception ex) {
						MoroToast.makeText(R.string.error_msg_no_app_data, Toast.LENGTH_SHORT);
					}
				}, null);
	}
}
