/*
 * Provides the gallery cell: it inflates the connect image layout into itself and keeps its
 * TouchImageView, flagged as living inside a gallery.
 */
package net.lordarel.app_57968.moroconnect;

import android.app.Activity;
import android.view.LayoutInflater;

import net.lordarel.app_57968.R;
import net.lordarel.framework.AbstractGalleryImageView;
import net.lordarel.views.TouchImageView;

class MoroConnectGalleryImageView extends AbstractGalleryImageView {
    static final String TAG = MoroConnectGalleryImageView.class.getName();

    MoroConnectGalleryImageView(Activity activity) {
        super(activity);
        // The subclass init runs after the superclass constructor, so the layout and imageView
        // exist before the adapter hands the view to the bitmap manager.
        init();
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.moro_connect_gallery_image, this);
        imageView = (TouchImageView) findViewById(R.id.imageView);
        imageView.setInGallery(true);
    }
}
