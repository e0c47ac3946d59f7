/*
 * Builds namespaced intent-extra keys: get("title") gives "net.lordarel.extra.title", so a writer
 * and a reader using the same name match.
 */
package net.lordarel.constants;

public final class IntentExtras {

	public static final String TAG = IntentExtras.class.getName();

	/** The intent extra key for name. */
	public static String get(String name) {
		return "net.lordarel.extra." + name;
	}
}
