/*
 * Builds the gallery's item views. For each position it creates an image view and asks for the
 * row's icon image at 200 by 200. The bitmap manager loads that image into the view using the
 * scale type the activity set on the adapter.
 */
package net.lordarel.app_57968.moroconnect;

import android.app.Activity;

import net.lordarel.app_57968.R;
import net.lordarel.dataaccess.BitmapManager;
import net.lordarel.framework.AbstractGalleryAdapter;
import net.lordarel.helpers.UrlUtils;

class MoroConnectGalleryAdapter extends AbstractGalleryAdapter {
    static final String TAG = MoroConnectGalleryAdapter.class.getName();

    MoroConnectGalleryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected MoroConnectGalleryImageView makeImageView(int position) {
        MoroConnectGalleryImageView galleryImageView = new MoroConnectGalleryImageView(activity);
        // The icon URL is rewritten through UrlUtils.changeDimensions to request a 200 by 200
        // image rather than the URL stored in the row.
        String imageUrl = UrlUtils.changeDimensions(items.get(position).getValue(R.string.K_ICON_IMG), 200, 200);
        BitmapManager.Parameters p = new BitmapManager.Parameters(imageUrl, galleryImageView.getImageView());
        p.scaleType = scaleType;
        bitmapMgr.loadBitmap(p);
        return galleryImageView;
    }
}
