/*
 * Full-screen confirmation dialog with an optional title and description and two buttons whose
 * clicks go to an AlertListener. Each setter stores its value and calls refresh, which fills the
 * views only after onCreate has inflated the layout and bindViews has found them. Before that, the
 * null checks skip the views, and show() calls refresh after super.show to apply what was stored.
 * Each button asks the listener whether to close the dialog: true dismisses it, while false or an
 * exception keeps it open.
 */
package app.ui.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.torvorio.btprinter.R;

public class MessageDialog extends Dialog {

    private Context context;
    private AlertListener listener = null;
    private View contentView;
    private int layoutId;
    private TextView titleView;
    private TextView descView;
    private TextView cancelButton;
    private TextView confirmButton;

    private String desc;
    private String cancelText;
    private String confirmText;
    private String title;

    /**
     * Sets the window attributes to fill the screen and records the layout id. No views exist
     * until onCreate inflates the layout.
     */
    public MessageDialog(Context context) {
        super(context, R.style.AlertDialogStyle);

        this.context = context;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        layoutId = R.layout.dialog_alert;
    }

    /**
     * Called only from onCreate, after setContentView, so findViewById can find all four views.
     * With no listener set, button clicks do nothing.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.dialog_alert_title_tv);
        descView = (TextView) findViewById(R.id.dialog_alert_desc_tv);

        cancelButton = (TextView) findViewById(R.id.dialog_cancel_tv);
        confirmButton = (TextView) findViewById(R.id.dialog_confirm_tv);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean dismiss = false;
                try {
                    if (listener != null) {
                        dismiss = listener.onCancel(MessageDialog.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (dismiss) {
                    try {
                        dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean dismiss = false;
                try {
                    if (listener != null) {
                        dismiss = listener.onConfirm(MessageDialog.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (dismiss) {
                    try {
                        dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A null or empty title or description hides its view, so a reused dialog shows no stale text.
     * A null or empty button text keeps the previous text or the layout's text. Any exception
     * thrown here is caught and ignored.
     */
    private void refresh() {
        try {
            if (titleView != null) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
            }

            if (descView != null) {
                if (TextUtils.isEmpty(desc)) {
                    descView.setVisibility(View.GONE);
                } else {
                    descView.setText(desc);
                    descView.setVisibility(View.VISIBLE);
                }
            }

            if (cancelButton != null && !TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }

            if (confirmButton != null && !TextUtils.isEmpty(confirmText)) {
                confirmButton.setText(confirmText);
            }
        } catch (Exception e) {
        }
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    public void setCancelText(String text) {
        this.cancelText = text;
        refresh();
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
        refresh();
    }

    public void setDesc(String desc) {
        this.desc = desc;
        refresh();
    }

    public void setTitleText(String title) {
        this.title = title;
        refresh();
    }

    /**
     * Hides the soft keyboard for a focused TextView, using that view's window token, before the
     * window closes.
     */
    @Override
    public void dismiss() {
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * The width comes from the default display's size in pixels, for example 720 on a 720-pixel
     * wide screen. The height matches the parent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(layoutId, null);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView, params);

        bindViews();
    }

    /**
     * On the first showing, super.show runs onCreate, so this refresh is what first puts the
     * stored title, description and button texts on screen.
     */
    @Override
    public void show() {
        super.show();
        refresh();
    }

    /**
     * Returning true closes the dialog after the click.
     */
    public interface AlertListener {

        boolean onCancel(Dialog dialog);

        boolean onConfirm(Dialog dialog);
    }
}
