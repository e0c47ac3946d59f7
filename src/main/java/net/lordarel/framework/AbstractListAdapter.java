/*
 * Base list adapter over rows that is also the list's click listener, with onItemClick left for
 * the subclass. It holds the activity and an inflater for building row views.
 */
package net.lordarel.framework;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lordarel.dataaccess.BitmapManager;
import net.lordarel.models.DataRow;

/**
 * A list adapter over rows that also takes the list's clicks.
 */
public abstract class AbstractListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected final Activity activity;
	protected final LayoutInflater mInflater;
	/**
	 * Stays null unless a subclass creates it.
	 */
	protected BitmapManager bitmapMgr;
	protected List<DataRow> items = new ArrayList<DataRow>();

	public AbstractListAdapter(Activity activity) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
	}

	public void setItems(List<DataRow> items) {
		this.items = items;
		// The caller's list is kept, not copied, and the list view is told to redraw.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DataRow getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
