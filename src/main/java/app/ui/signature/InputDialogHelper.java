/*
 * Shares one InputDialog through a static field across all its show methods. The dialog is reused
 * while the same Context object is passed and rebuilt for a different one. show sets up free
 * multi-line text. showWithLengthLimit applies a digit or text length cap. showInputWithDefaults
 * is that call with an empty description, which hides the description view. Each call rewrites the
 * title, texts, listener and input rules before showing.
 */
package app.ui.signature;

import android.content.Context;

import app.log.Logger;

public class InputDialogHelper {

    private static InputDialog dialog;

    public static InputDialog show(Context context,
        String title,
        String inputText,
        String desc,
        String cancelText,
        String confirmText,
        InputDialog.InputListener listener) {
        if (dialog == null) {
            dialog = new InputDialog(context);
        } else if (dialog.getContext() != context) {
            Logger.debug("there is a leaked window here,original context: " + dialog.getContext() + " now: " + context);
            dismiss();
            dialog = new InputDialog(context);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(listener);
        dialog.setTitleText(title);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setDescText(desc);
        dialog.setInputText(inputText);
        // With multiLine on and isNumber false, refresh takes the multi-line branch and sets no
        // length filter. Here 1024000 only needs to differ from -1 to enter that branch.
        dialog.setNumberLimit(false, 1024000);
        dialog.setMultiLine(true);
        dialog.show();

        return dialog;
    }

    /**
     * For example, isNumber false and length 20 on a newly built dialog give single-line text of
     * at most 20 characters. A length of -1 leaves the input type and filters untouched.
     */
    public static InputDialog showWithLengthLimit(Context context,
        String title,
        String inputText,
        String desc,
        boolean isNumber,
        int length,
        String cancelText,
        String confirmText,
        InputDialog.InputListener listener) {
        if (dialog == null) {
            dialog = new InputDialog(context);
        } else if (dialog.getContext() != context) {
            Logger.debug("there is a leaked window here,original context: " + dialog.getContext() + " now: " + context);
            dismiss();
            dialog = new InputDialog(context);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(listener);
        dialog.setTitleText(title);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setDescText(desc);
        dialog.setInputText(inputText);
        // multiLine is not reset here, so a dialog reused after show() keeps the multi-line
        // branch unless isNumber is true.
        dialog.setNumberLimit(isNumber, length);
        dialog.show();

        return dialog;
    }

    public static InputDialog showInputWithDefaults(Context context,
        String title,
        String inputText,
        boolean isNumber,
        int length,
        String cancelText,
        String confirmText,
        InputDialog.InputListener listener) {

        return showWithLengthLimit(context, title, inputText, "", isNumber, length, cancelText, confirmText, listener);
    }

    /**
     * Only a showing dialog is dismissed and dropped from the field. A dialog closed by its own
     * buttons stays in the field and is reused.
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
