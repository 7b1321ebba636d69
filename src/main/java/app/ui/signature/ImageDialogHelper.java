/*
 * Keeps one ImageDialog in a static field and reuses it across calls. It is rebuilt only when the
 * caller passes a different Context object, compared by identity. showImage resets the listener,
 * texts and image before each showing. dismiss clears the field only when the dialog was showing,
 * so a hidden instance stays for reuse.
 */
package app.ui.signature;

import android.content.Context;
import android.graphics.Bitmap;

import app.log.Logger;

public class ImageDialogHelper {

    private static ImageDialog dialog;

    public static ImageDialog showImage(Context context,
        Bitmap image,
        String cancelText,
        String confirmText,
        ImageDialog.ImageListener listener) {
        if (dialog == null) {
            dialog = new ImageDialog(context);
        } else if (dialog.getContext() != context) {
            Logger.debug("there is a leaked window here,original context: " + dialog.getContext() + " now: " + context);
            dismiss();
            dialog = new ImageDialog(context);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(listener);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setImage(image);
        dialog.show();

        return dialog;
    }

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
