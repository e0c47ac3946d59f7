/*
 * Base gallery adapter over a list of rows. getView asks the subclass for a fresh image view for
 * each position. The bitmap manager it creates, named after the concrete class, loads images off
 * the main thread. The adapter also remembers which page view is current; other code sets and
 * reads it.
 */
package net.lordarel.framework;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.lordarel.dataaccess.BitmapManager;
import net.lordarel.models.DataRow;

/**
 * A gallery adapter whose items are image views made by the subclass.
 */
public abstract class AbstractGalleryAdapter extends BaseAdapter {

	protected final Activity activity;
	protected List<DataRow> items = new ArrayList<DataRow>();
	protected ImageView.ScaleType scaleType;
	protected BitmapManager bitmapMgr;
	private AbstractGalleryImageView currentView;

	public AbstractGalleryAdapter(Activity activity) {
		this.activity = activity;
		// getClass() is the concrete subclass, so the loader threads carry its name.
		this.bitmapMgr = new BitmapManager(getClass().getSimpleName());
	}

	protected abstract AbstractGalleryImageView makeImageView(int position);

	public void setItems(List<DataRow> items) {
		this.items = items;
		// The list is kept, not copied; notifying makes the gallery re-read the count and the
		// views.
		notifyDataSetChanged();
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public AbstractGalleryImageView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(AbstractGalleryImageView currentView) {
		this.currentView = currentView;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds a new view.
		return makeImageView(position);
	}
}
