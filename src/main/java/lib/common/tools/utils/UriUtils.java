package lib.common.tools.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {

    /**
     * Uri of the item a picker returned, or null when there is no data (a cancelled pick). A
     * file: Uri is turned into a content Uri of the given FileProvider authority; when the file is
     * outside that provider's paths the file Uri is returned as it is.
     */
    public static Uri getPickedUri(Context context, Intent data, String authority) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            try {
                return FileProvider.getUriForFile(context, authority, new File(uri.getPath()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }
}
