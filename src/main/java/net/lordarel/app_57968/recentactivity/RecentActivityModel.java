/*
 * Downloads and parses the recent-activity property list in its constructor, which DataAccess
 * calls by reflection on a worker thread with the feed URL. The root must be a dictionary. Its
 * "official" and "users" arrays are each parsed into rows, with no keys omitted, and kept under
 * their key. Any download or parse failure propagates out of the constructor.
 */
package net.lordarel.app_57968.recentactivity;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.lordarel.helpers.HttpClient;
import net.lordarel.helpers.NSUtils;
import net.lordarel.models.DataRow;

/**
 * The recent-activity feed: its "official" and "users" lists.
 */
public class RecentActivityModel implements Serializable {

	public static final String TAG = RecentActivityModel.class.getName();
	private static final long serialVersionUID = 1L;

	private final HashMap<String, List<DataRow>> lists = new HashMap<String, List<DataRow>>();

	public RecentActivityModel(String url) throws Exception {
		NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
		for (String key : new String[] { "official", "users" }) {
			lists.put(key, NSUtils.parseList(rootDict, key, Collections.<String>emptyList()));
		}
	}

	/** The rows of "official" or "users". */
	public List<DataRow> getRecentActivity(String key) {
		// Any key other than "official" or "users" gives null.
		return lists.get(key);
	}
}
