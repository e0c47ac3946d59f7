/*
 * Base for models whose data is a list of rows. Subclasses parse rows from a property-list
 * dictionary into dataRows and may then rewrite image URLs in place; getData() returns that same
 * list.
 */
package net.lordarel.framework;

import android.graphics.Point;

import com.dd.plist.NSDictionary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lordarel.helpers.NSUtils;
import net.lordarel.helpers.UrlUtils;
import net.lordarel.helpers.Utils;
import net.lordarel.models.DataRow;

/**
 * A model whose data is a list of rows parsed from a property list.
 */
public abstract class AbstractDataRowModel implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<DataRow> dataRows = new ArrayList<DataRow>();

	public List<DataRow> getData() {
		return dataRows;
	}

	protected void parseSimpleList(NSDictionary root, String key, List<String> omittedKeys) {
		// Rows are appended, so parsing several keys, or calling twice, gathers them all into one
		// list.
		dataRows.addAll(NSUtils.parseList(root, key, omittedKeys));
	}

	/** Caps the image URL under key of each row to the given size. */
	protected void ensureMaxImageSize(int key, Point max) {
		for (DataRow row : dataRows) {
			String url = row.getValue(key);
			// Rows without a URL under key are left as they are.
			if (!Utils.isEmpty(url)) {
				row.updateValue(key, UrlUtils.capSize(url, max.x, max.y));
			}
		}
	}
}
