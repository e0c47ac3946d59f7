/*
 * Writes an object with Java serialisation to a private file in the app's files directory,
 * replacing any earlier file of that name. Failures, such as an object that can't be serialised,
 * are only logged.
 */
package net.lordarel.helpers;

import android.content.Context;
import android.util.Log;

import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialised objects in the app's files directory.
 */
public final class FileSystemAccessor {

	public static final String TAG = FileSystemAccessor.class.getName();

	public static FileSystemAccessor get() {
		return new FileSystemAccessor();
	}

	public void putObjectToFile(String name, Serializable object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(App.get().openFileOutput(name, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				// Closing in finally releases the file even when writing throws.
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not write " + name, e);
		}
	}
}
