/*
 * Full-screen dialog around a signature drawing view, with cancel, redraw and confirm buttons.
 * Settings such as stroke width, a preset path and button labels are kept in fields. refreshViews
 * pushes them to the views after each setter and again in show, because the views only exist once
 * onCreate has inflated and bound them. The caller's Callback decides whether the dialog closes:
 * cancel and confirm dismiss it only when the callback returns true.
 */
package app.ui.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.SignatureView;

public class SignatureDialog extends Dialog {
    private View contentView;
    private TextView cancelView, redrawView, confirmView;
    private SignatureView signatureView;
    private int layoutId;
    private Context context;
    private String cancelText, confirmText;
    /**
     * Defaults to 1 and is reapplied to the signature view on every refresh.
     */
    private int strokeWidth = 1;
    private Path userDrawPath = null;
    private Callback callback = null;

    public SignatureDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        // The window is stretched to fill the screen in both directions before any content exists.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        layoutId = R.layout.dialog_write;
    }

    private void bindViews() {
        signatureView = findViewById(R.id.dialog_write_sv);
        cancelView = findViewById(R.id.dialog_cancel_tv);
        redrawView = findViewById(R.id.dialog_redraw_tv);
        confirmView = findViewById(R.id.dialog_confirm_tv);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, or if the callback throws, success stays false and the dialog
                // stays open.
                boolean success = false;
                try {
                    if (callback != null) {
                        success = callback.onCancel(SignatureDialog.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        redrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is refused with a short toast while hasSignature is false, so the
                // callback only receives a path once something has been drawn.
                if (!signatureView.hasSignature()) {
                    Toast.makeText(context, "请绘制内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean success = false;
                try {
                    if (callback != null) {
                        success = callback.onConfirm(SignatureDialog.this, signatureView.getUserDrawPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each view is null-checked because setters may run before onCreate. Fields set that early
     * still reach the views when show calls this again. Empty labels leave the layout's own text,
     * and any exception here is swallowed.
     */
    private void refreshViews() {
        try {
            if (signatureView != null) {
                signatureView.setStrokeWidth(strokeWidth);
                if (userDrawPath != null) {
                    signatureView.setUserDrawPath(userDrawPath);
                }
            }
            if (cancelView != null) {
                if (!TextUtils.isEmpty(cancelText)) {
                    cancelView.setText(cancelText);
                }
            }
            if (confirmView != null) {
                if (!TextUtils.isEmpty(confirmText)) {
                    confirmView.setText(confirmText);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        refreshViews();
    }

    public void setUserDrawPath(Path userDrawPath) {
        this.userDrawPath = userDrawPath;
        refreshViews();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        refreshViews();
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        refreshViews();
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard if a text view holds focus, so it does not stay on screen after
        // the dialog closes.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        contentView = inflater.inflate(layoutId, null);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Content width is fixed to the default display's width in pixels, and height matches the
        // parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView, params);

        // Views are bound only after setContentView, since findViewById finds nothing before the
        // content is set.
        bindViews();
    }

    @Override
    public void show() {
        // super.show runs onCreate on first show, so refreshing afterwards applies settings made
        // before the views existed.
        super.show();
        refreshViews();
    }

    /**
     * Each method returns true to let the dialog dismiss itself; false keeps it open.
     */
    public interface Callback {
        boolean onCancel(Dialog dialog);

        boolean onConfirm(Dialog dialog, Path path);
    }
}
