/*
 * Hides or shows the soft keyboard for a view through InputMethodManager.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘工具类
 */
public class KeyboardUtils {

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Uses the view's window token, so any view in the window works;
                    // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hideKeyboard(Window window) {
        hideKeyboard(window.getDecorView());
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        // view must be non-null here, unlike in hideKeyboard; the view requests focus first
        // because the input method shows for the focused view.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

}
