/*
 * Downloads a binary property list from a URL and turns it into feature rows, category rows and an
 * optional single feature row. The constructor does all the work: it fetches and parses the root
 * dictionary, drops the omitted keys from every parsed entry, and caps image URLs of features and
 * categories to the banner size limit. The getters only return what the constructor stored.
 */
package net.lordarel.app_57968.features;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lordarel.app_57968.R;
import net.lordarel.framework.AbstractDataRowModel;
import net.lordarel.helpers.HttpClient;
import net.lordarel.helpers.NSUtils;
import net.lordarel.helpers.UrlUtils;
import net.lordarel.helpers.Utils;
import net.lordarel.models.DataRow;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

public class FeaturesModel extends AbstractDataRowModel {

	// ==========================================================================
	// Fields
	// ==========================================================================
	
	public static final String TAG = FeaturesModel.class.getName();
	private static final long serialVersionUID = 1L;
	
	/**
	 * Aliases for the string-resource keys that the rows are looked up by.
	 */
	public static final int IMGURL = R.string.K_IMGURL;
	public static final int IMG_HEIGHT = R.string.K_IMG_HEIGHT;
	public static final int NAME = R.string.K_NAME;
	public static final int TITLE = R.string.K_TITLE;
	public static final int URL = R.string.K_URL;
	
	private List<DataRow> categories = new ArrayList<DataRow>();
	private DataRow feature;

	/**
	 * Keys left out of every row parsed from the feed.
	 */
	private final List<String> omittedKeys = Arrays.asList(
			"id",
			"entitiy_id",
			"category_id",
			"section_id",
			"parent_id",
			"content_guid",
			"children",
			"sequence",
			"created",
			"bg_image",
			"row_image",
			"featured_image"
	);

	// ==========================================================================
	// Constructor
	// ==========================================================================
	
	public FeaturesModel(String url) throws Exception {
		HttpClient client = HttpClient.get();
		 byte[] binaryData = client.getBinary(url);
		// The cast throws if the root is not a dictionary; that error and any fetch or parse error
		// propagate out of the constructor.
		NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(binaryData);

		dataRows.addAll(NSUtils.parseList(rootDict, "features", this.omittedKeys));
		// Caps only the feature rows already in dataRows, so it must follow the addAll above.
		ensureMaxImageSize(IMGURL, UrlUtils.BANNER_SIZE_LIMIT);
		
		this.categories.addAll(NSUtils.parseList(rootDict, "categories", this.omittedKeys));
		// Cap the image size of the categories
		for (DataRow row : categories) {
			String imgUrl = row.getValue(IMGURL);
			// Category rows with no image URL are left untouched.
			if (!Utils.isEmpty(imgUrl))
				row.updateValue(IMGURL, UrlUtils.capSize(imgUrl,  
								UrlUtils.BANNER_SIZE_LIMIT.x, 
								UrlUtils.BANNER_SIZE_LIMIT.y));
		}

		// The feature entry is optional; when it is absent, getItem returns null.
		if (NSUtils.hasChildDict(rootDict, "feature")) {
			NSDictionary dict = (NSDictionary) rootDict.objectForKey("feature");
			this.feature = NSUtils.parseDictComplete(dict, this.omittedKeys);
		}
	}

	// ==========================================================================
	// Getters
	// ==========================================================================
	
	public List<DataRow> getCategories() {
		return this.categories;
	}
	
	public DataRow getItem() {
		return this.feature;
	}

}
