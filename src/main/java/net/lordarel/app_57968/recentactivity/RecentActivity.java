/*
 * Shows the recent-activity feed as one line per row in a simple list. DataAccess builds a
 * RecentActivityModel from the config URL on a worker thread and delivers it on the main thread.
 * The callback puts the "official" rows before the "users" rows and adds each row's line to the
 * adapter. text() makes each line from the first non-empty of several text fields, prefixed by the
 * row's name when it has one.
 */
package net.lordarel.app_57968.recentactivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.lordarel.app_57968.R;
import net.lordarel.config.ConfigManager;
import net.lordarel.dataaccess.DataAccess;
import net.lordarel.events.OnDataReadyAdapter;
import net.lordarel.helpers.MoroToast;
import net.lordarel.helpers.Utils;
import net.lordarel.models.DataRow;

/**
 * Lists the recent-activity feed, the official rows first: each row's name and text.
 */
public class RecentActivity extends Activity {

	public static final String TAG = RecentActivity.class.getName();

	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		setContentView(list);

		DataAccess.newInstance().getFreshData(ConfigManager.get().getRecentActivityUrl(), "RecentActivity",
				new OnDataReadyAdapter() {
					@Override
					public void onDataReady(Object data) {
						RecentActivityModel model = (RecentActivityModel) data;
						// Copying into a new list lets the "users" rows be appended without
						// changing the model's own list.
						List<DataRow> rows = new ArrayList<DataRow>(model.getRecentActivity("official"));
						rows.addAll(model.getRecentActivity("users"));
						for (DataRow row : rows) {
							adapter.add(text(row));
						}
					}

					@Override
					public void onDataError(Exception ex) {
						MoroToast.makeText(R.string.error_msg_no_app_data, Toast.LENGTH_SHORT);
					}
				}, null);
	}

	private String text(DataRow row) {
		String text = null;
		// A field is read only while no earlier one gave text, so the first non-empty one in this
		// order wins: with an empty message and a detail text of "Hi", the text is "Hi".
		for (int key : new int[] { R.string.K_MESSAGE, R.string.K_DETAIL_TEXT, R.string.K_TITLE_TEXT, R.string.K_SUMMARY }) {
			if (Utils.isEmpty(text)) {
				text = row.getValue(key);
			}
		}
		String name = row.getValue(R.string.K_NAME);
		// Example: name "Ann" and text "Hi" give "Ann: Hi"; with no name the line is just "Hi".
		return Utils.isEmpty(name) ? text : name + ": " + text;
	}
}
