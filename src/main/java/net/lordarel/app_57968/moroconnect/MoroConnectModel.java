/*
 * Turns the raw bytes of the connect response into rows. The bytes must parse as a property list
 * whose root is a dictionary. The "apps" entry is then read into DataRows, skipping the
 * gloss_effect key. Any parse or cast failure propagates to the caller.
 */
package net.lordarel.app_57968.moroconnect;

import java.util.Arrays;
import java.util.List;

import net.lordarel.app_57968.R;
import net.lordarel.framework.AbstractDataRowModel;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

class MoroConnectModel extends AbstractDataRowModel {
    static final String TAG = MoroConnectModel.class.getName();

    private static final long serialVersionUID = 1L;

    /**
     * Aliases for the resource keys that the gallery and adapter use to read row values.
     */
    static final int ICON_IMG = R.string.K_ICON_IMG;
    static final int ID = R.string.K_ID;
    static final int LOADER_IMG = R.string.K_LOADER_IMG;
    static final int NAME = R.string.K_NAME;
    static final int TIER = R.string.K_TIER;

    private List<String> omittedKeys = Arrays.asList("gloss_effect");

    MoroConnectModel(byte[] bytes) throws Exception {
        NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(bytes);
        parseSimpleList(rootDict, "apps", omittedKeys);
    }
}
