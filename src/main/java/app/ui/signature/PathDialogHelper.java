/*
 * Keeps one SignatureDialog in a static field. It is reused while the same Context object is
 * passed; when a different one arrives, the old dialog is dismissed and a new one is built.
 * showPath sets the callback, button texts, the given stroke width and the path, then shows the
 * dialog and returns it.
 */
package app.ui.signature;

import android.content.Context;
import android.graphics.Path;

import app.log.Logger;

public class PathDialogHelper {

    private static SignatureDialog dialog;

    public static SignatureDialog showPath(Context context,
        int width,
        Path path,
        String cancelText,
        String confirmText,
        SignatureDialog.Callback callback) {
        if (dialog == null) {
            dialog = new SignatureDialog(context);
        } else if (dialog.getContext() != context) {
            Logger.debug("there is a leaked window here,original context: " + dialog.getContext() + " now: " + context);
            dismiss();
            dialog = new SignatureDialog(context);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(callback);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setStrokeWidth(width);
        dialog.setUserDrawPath(path);
        dialog.show();

        return dialog;
    }

    /**
     * The field is cleared only when a showing dialog was dismissed without an exception. A hidden
     * dialog stays in the field for reuse.
     */
    public static void dismiss() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }
    }
}
