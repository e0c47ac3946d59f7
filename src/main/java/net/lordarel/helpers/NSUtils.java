/*
 * Turns a parsed property-list tree into DataRow objects. parseList finds the array under a key
 * and hands each dictionary in it to parseDictComplete. parseDictComplete copies the scalar values
 * of that dictionary into a row as strings. Entries that are not dictionaries are skipped, and so
 * are nested arrays and dictionaries.
 */
package net.lordarel.helpers;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.util.ArrayList;
import java.util.List;

import net.lordarel.models.DataRow;

/**
 * Turns parsed property lists into DataRows.
 */
public final class NSUtils {

	public static final String TAG = NSUtils.class.getName();

	/** The dictionaries of the array under key, each a row; empty when there is no such array. */
	public static List<DataRow> parseList(NSDictionary root, String key, List<String> omittedKeys) {
		List<DataRow> rows = new ArrayList<DataRow>();
		// A missing key, or a key holding something other than an array, leaves the result empty,
		// so callers get an empty list and no exception.
		NSObject list = root.objectForKey(key);
		if (list instanceof NSArray) {
			for (NSObject item : ((NSArray) list).getArray()) {
				if (item instanceof NSDictionary) {
					rows.add(parseDictComplete((NSDictionary) item, omittedKeys));
				}
			}
		}
		return rows;
	}

	public static boolean hasChildDict(NSDictionary dict, String key) {
		return dict.objectForKey(key) instanceof NSDictionary;
	}

	/** Every value of the dictionary that is not a collection, as a string, but the omitted keys. */
	public static DataRow parseDictComplete(NSDictionary dict, List<String> omittedKeys) {
		DataRow row = new DataRow();
		for (String key : dict.allKeys()) {
			NSObject value = dict.objectForKey(key);
			// Nested collections are skipped, so each row stays flat. For example, {title: "A",
			// tags: [..]} gives a row holding only title.
			if (!omittedKeys.contains(key) && !(value instanceof NSArray) && !(value instanceof NSDictionary)) {
				// toJavaObject turns plist numbers and booleans into Java values, so an integer 5
				// is stored as "5" and true as "true".
				row.addValue(key, value.toJavaObject().toString());
			}
		}
		return row;
	}
}
