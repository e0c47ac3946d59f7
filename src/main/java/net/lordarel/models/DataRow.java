/*
 * Holds one record as string values keyed by name. The int overloads take a string resource id and
 * look up the actual key through Keys.get. getInt reads a value as a number and gives 0 when there
 * is none.
 */
package net.lordarel.models;

import java.io.Serializable;
import java.util.HashMap;

import net.lordarel.helpers.Keys;
import net.lordarel.helpers.Utils;

/**
 * One parsed row: string values by their property-list key.
 */
public class DataRow implements Serializable {

	// ==========================================================================
	// Fields
	// ==========================================================================

	public static final String TAG = DataRow.class.getName();
	/**
	 * A fixed serial version keeps serialized rows readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private final HashMap<String, String> values = new HashMap<String, String>();

	// ==========================================================================
	// Methods
	// ==========================================================================

	public String getValue(String key) {
		return values.get(key);
	}

	/** The key is the value of the K_* string resource resKey. */
	public String getValue(int resKey) {
		return values.get(Keys.get(resKey));
	}

	public void addValue(String key, String value) {
		// Adding a key that already exists replaces its value.
		values.put(key, value);
	}

	public void updateValue(int resKey, String value) {
		values.put(Keys.get(resKey), value);
	}

	/** 0 when the value is absent or not a number. */
	public int getInt(int resKey) {
		String value = getValue(resKey);
		if (Utils.isEmpty(value)) {
			return 0;
		}
		try {
			// Surrounding whitespace is trimmed first, so " 42 " gives 42. "4a" gives 0, the same
			// as a missing value.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
