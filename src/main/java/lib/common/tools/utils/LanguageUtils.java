package lib.common.tools.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LanguageUtils {

    /**
     * True when the language of the current configuration's (first) locale is Chinese ("zh").
     */
    public static boolean isChinese(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
