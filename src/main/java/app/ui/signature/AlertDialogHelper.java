/*
 * Shows alert messages through one MessageDialog kept in a static field. The dialog is reused
 * while the same Context object is passed, compared by identity. When a different Context arrives,
 * the old dialog is dismissed and a new one is built. Every call rewrites the title, description,
 * button texts and listener before showing.
 */
package app.ui.signature;

import android.content.Context;

import app.log.Logger;

public class AlertDialogHelper {

    private static MessageDialog dialog;

    public static MessageDialog show(Context context,
        String title,
        String desc,
        String cancelText,
        String confirmText,
        MessageDialog.AlertListener listener) {
        if (dialog == null) {
            dialog = new MessageDialog(context);
        } else if (dialog.getContext() != context) {
            Logger.debug("there is a leaked window here,original context: " + dialog.getContext() + " now: " + context);
            dismiss();
            dialog = new MessageDialog(context);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(listener);
        dialog.setTitleText(title);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setDesc(desc);
        dialog.show();

        return dialog;
    }

    /**
     * The field is cleared only after a showing dialog is dismissed without an exception. A dialog
     * that is already hidden stays in the field and is reused by the next show call.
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
