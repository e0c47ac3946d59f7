/*
 * Turns a K_* string resource id into the property-list key it holds, using App's context.
 */
package net.lordarel.helpers;

/**
 * Property-list keys: each K_* string resource holds the key that it names.
 */
public final class Keys {

	public static final String TAG = Keys.class.getName();

	public static String get(int resKey) {
		return App.get().getString(resKey);
	}
}
