package lib.common.tools.utils;

import android.content.Context;

public class LanguageUtils {

    /**
     * True when the language of the current configuration's locale is Chinese ("zh").
     */
    public static boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
