package lib.common.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UriUtils {

    /**
     * Uri of the item a picker returned, or null when there is no data (a cancelled pick).
     */
    public static Uri getPickedUri(Context context, Intent data, String authority) {
        return data == null ? null : data.getData();
    }
}
