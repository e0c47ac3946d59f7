/*
 * Binds feature rows to list rows that show a full-width threaded image with an optional title
 * bar, and opens a row's link when it is tapped. getView reuses recycled rows through ViewHolder
 * and builds new ones in makeView. Each bind starts an asynchronous image load whose callback
 * hides the progress indicator, swaps in a default image on failure, and flags the row as
 * retrieved so later binds skip the placeholder state. The title given to the constructor travels
 * with each launched link.
 */
package net.lordarel.app_57968.features;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lordarel.app_57968.R;
import net.lordarel.config.ThemeManager;
import net.lordarel.dataaccess.BitmapManager;
import net.lordarel.framework.AbstractListAdapter;
import net.lordarel.helpers.LaunchActionHelper;
import net.lordarel.helpers.Utils;
import net.lordarel.helpers.ViewBuilder;
import net.lordarel.models.DataRow;
import net.lordarel.views.ThreadedImageView;

class FeaturesListAdapter extends AbstractListAdapter {

	// ==========================================================================
	// Fields
	// ==========================================================================
	
	static final String TAG = FeaturesListAdapter.class.getName();

	/**
	 * Built once per adapter in initDrawables and set as the background of every title bar this
	 * adapter inflates.
	 */
	private Drawable mediaTitleBg;
	private final String title;

	// ==========================================================================
	// Constructor
	// ==========================================================================
	
	FeaturesListAdapter(Activity activity, String title) {
		super(activity);
		
		this.title = title;
		this.initDrawables();
		// Image loads made by this adapter are tagged with this class's simple name.
		this.bitmapMgr = new BitmapManager(this.getClass().getSimpleName());
	}
	
	// ==========================================================================
	// Overrides / Implementations
	// ==========================================================================
	
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {

		final DataRow row = items.get(position);
		final ViewHolder holder;
		
		// This flag lives in the row itself and is set only by the image callback below, so it
		// stays unset until a load for this row succeeds.
		boolean imageRetrieved = Utils.isTrue(row.getValue("avatarRetrieved"));
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.makeView(parent, holder, row);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view still shows the previous row's image, so it is hidden behind the
			// progress indicator until this row's load finishes; rows that already loaded once
			// skip this step.
			if (!imageRetrieved) {
				holder.avatar.setImageVisible(View.INVISIBLE);
				holder.avatar.setProgressVisibility(View.VISIBLE);
			}
		}
		
		// TITLE
		
		String val = row.getValue(R.string.K_TITLE);
		// An empty or missing title removes the bar entirely, so a recycled view never keeps the
		// previous row's title.
		if (Utils.isEmpty(val)) {
			holder.titleWrapper.setVisibility(View.GONE);
		} else {
			holder.title.setText(val);
			holder.titleWrapper.setVisibility(View.VISIBLE);
		}
		
		// IMAGE
		
		val = row.getValue(R.string.K_IMGURL);
		final BitmapManager.Parameters params = new BitmapManager.Parameters(val, holder.avatar.getImageView());
		params.scaleType = ImageView.ScaleType.FIT_XY;
		// Runs when the load ends, whether it worked or not; params.success tells which.
		params.imageFinished = new Runnable() {
			@Override
			public void run() {
				holder.avatar.setProgressVisibility(View.INVISIBLE);
				
				// Handle default image
				if (!params.success) {
					holder.avatar.getImageView().setImageResource(R.drawable.default_image);
				} else {
					// Mark the image as retrieved on success
					if (!imageRetrieved) {
						row.addValue("avatarRetrieved", "true");
					}
				}
			}
		};
		bitmapMgr.loadBitmap(params);
		return ViewBuilder.listViewRow(convertView, position, false);
	}

	private View makeView(ViewGroup parent, ViewHolder holder, DataRow item) {
		View v = mInflater.inflate(R.layout.media_item_row_threaded, parent, false);
		
		v.findViewById(R.id.stats_container).setVisibility(View.GONE);
		
		holder.avatar = (ThreadedImageView) v.findViewById(R.id.media_image);
		// The minimum height is fixed when the view is first built, from whichever row caused the
		// inflation: a K_IMG_HEIGHT of 0 or less gives Utils.pix(200), while 120 gives
		// Utils.pix(120). Recycled views keep that first height.
		int imgHeight = item.getInt(R.string.K_IMG_HEIGHT);
		int minHeight = Utils.pix(200);
		if (imgHeight > 0)
			minHeight = Utils.pix(imgHeight);
		holder.avatar.initFillHorizontal(null, null, minHeight);
		
		holder.titleWrapper = (RelativeLayout) v.findViewById(R.id.title_wrapper);
		holder.titleWrapper.setBackgroundDrawable(mediaTitleBg);
		holder.title = (TextView) v.findViewById(R.id.title);
		
		// Stored so that getView can recover the holder from a recycled view.
		v.setTag(holder);
		
		return v;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		DataRow item = items.get(position);
		
		// Rows without a URL ignore taps.
		if (item.getValue(R.string.K_URL) != null) {
			
			String url = item.getValue(R.string.K_URL);
			// The "Features" label and the adapter's title are passed along with the link.
			new LaunchActionHelper(activity, url, "Features", title).run();
		}
	}

	// ==========================================================================
	// Methods
	// ==========================================================================

	private void initDrawables() {
		mediaTitleBg = ThemeManager.FACTORY.newMediaTitleBackground(); 
	}

	// ==========================================================================
	// Inner Classes
	// ==========================================================================
	
	private static class ViewHolder {
		ThreadedImageView avatar;
		RelativeLayout titleWrapper;
    	TextView title;
	}
}
