package net.lordarel.helpers;

import android.graphics.Point;
import android.net.Uri;

/**
 * Image URLs carry their size as the query parameters width and height.
 */
public final class UrlUtils {

	public static final String TAG = UrlUtils.class.getName();

	public static final Point BANNER_SIZE_LIMIT = new Point(640, 320);

	/**
	 * A null URL is never treated as a moro link.
	 */
	public static boolean isMoroUrl(String url) {
		return url != null && url.startsWith("moro://");
	}

	public static String changeDimensions(String url, int width, int height) {
		// Null or blank URLs come back unchanged.
		if (Utils.isEmpty(url)) {
			return url;
		}
		Uri uri = Uri.parse(url);
		// clearQuery drops the old query. The loop then adds back every parameter except width and
		// height, so the new size is not duplicated.
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			if (!name.equals("width") && !name.equals("height")) {
				for (String value : uri.getQueryParameters(name)) {
					builder.appendQueryParameter(name, value);
				}
			}
		}
		// The new width and height always go last. For example, "a.png?x=1&width=9" with 10 by 20
		// becomes "a.png?x=1&width=10&height=20".
		return builder.appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height)).build().toString();
	}

	/** Lowers the URL's width and height to at most maxWidth and maxHeight. */
	public static String capSize(String url, int maxWidth, int maxHeight) {
		Uri uri = Uri.parse(url);
		// A missing or non-numeric width falls back to the maximum. For example, width=2000 with
		// maxWidth 640 gives min(2000, 640) = 640, and width=300 stays 300.
		int width = Math.min(parse(uri.getQueryParameter("width"), maxWidth), maxWidth);
		int height = Math.min(parse(uri.getQueryParameter("height"), maxHeight), maxHeight);
		return changeDimensions(url, width, height);
	}

	private static int parse(String value, int fallback) {
		try {
			// Integer.parseInt(null) throws NumberFormatException too, so a missing parameter also
			// takes the fallback.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
