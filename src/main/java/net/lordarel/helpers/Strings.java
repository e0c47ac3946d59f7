/*
 * Small string helpers: build joins an array of parts, and removeSpaces drops whitespace.
 */
package net.lordarel.helpers;

public final class Strings {

	public static final String TAG = Strings.class.getName();

	public static String build(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static String removeSpaces(String value) {
		// "\\s" matches every whitespace character, so "a b\tc" becomes "abc".
		return value.replaceAll("\\s", "");
	}
}
