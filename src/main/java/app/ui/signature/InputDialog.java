/*
 * Full-screen text-entry dialog with an optional title and description, prefilled text and
 * input-type rules. The typed text is returned through InputListener.onConfirm. Each setter stores
 * its value and calls refresh, which applies it only after onCreate has inflated the layout and
 * bindViews has found the views. show() calls refresh again after super.show, so values set before
 * the first showing take effect. After showing, a delayed main-thread task raises the keyboard and
 * selects the text.
 */
package app.ui.signature;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util.KeyboardUtils;

import cn.torvorio.btprinter.R;

public class InputDialog extends Dialog {

    private Context context;

    private int layoutId;
    private View contentView;
    private InputListener listener = null;

    /**
     * A value of -1 means no rule is set. refresh then leaves the input type and filters as the
     * layout defines them.
     */
    private int maxLength = -1;
    private boolean numberOnly;
    private boolean multiLine = false;

    private TextView titleView;
    private TextView descView;
    private EditText inputView;
    private TextView cancelButton;
    private TextView confirmButton;

    private String desc;
    private String cancelText;
    private String confirmText;
    private String title;
    private String inputText;

    /**
     * Bound to the main looper, so the delayed keyboard task runs on the UI thread whichever
     * thread built the dialog.
     */
    private Handler handler;

    public InputDialog(Context context) {
        super(context, R.style.AlertDialogStyle);

        this.context = context;

        handler = new Handler(Looper.getMainLooper());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        layoutId = R.layout.dialog_input;
    }

    /**
     * Called only from onCreate, after setContentView, so all five views can be found. The confirm
     * button reads the EditText text at click time, so edits made after showing are included.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.dialog_input_title_tv);
        descView = (TextView) findViewById(R.id.dialog_input_desc_tv);
        inputView = (EditText) findViewById(R.id.dialog_input_content_et);
        cancelButton = (TextView) findViewById(R.id.dialog_cancel_tv);
        confirmButton = (TextView) findViewById(R.id.dialog_confirm_tv);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean dismiss = false;
                try {
                    if (listener != null) {
                        dismiss = listener.onCancel(InputDialog.this);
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
                        dismiss = listener.onConfirm(InputDialog.this, inputView.getText().toString());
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
     * A null or empty title or description hides its view, so a reused dialog shows no stale
     * block. A null or empty button text keeps the previous text. Any exception thrown here is
     * caught and ignored.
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

            if (inputView != null) {
                // An empty inputText leaves the EditText's current content untouched rather than
                // clearing it.
                if (!TextUtils.isEmpty(inputText)) {
                    inputView.setText(inputText);
                }
                // While maxLength is set, the input type and filters are reapplied on every
                // refresh, so each setter call rewrites them.
                if (maxLength != -1) {
                    // Number mode takes priority over multi-line mode. Example: isNumber true with
                    // length 6 gives digits only, at most 6 characters. The multi-line branch never
                    // calls setFilters, so filters set by an earlier refresh stay in place.
                    if (numberOnly) {
                        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    } else if (multiLine) {
                        // multi-line text, no length filter
                        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    } else {
                        // Plain single-line text. For example, a length of 20 caps entry at 20
                        // characters.
                        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public void setCancelText(String text) {
        this.cancelText = text;
        refresh();
    }

    /**
     * Takes effect only when maxLength is not -1 and numberOnly is false. The flag stays set until
     * this method is called again.
     */
    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
        refresh();
    }

    /**
     * Passing -1 as the length stops refresh from touching the input type or filters at all.
     */
    public void setNumberLimit(boolean isNumber, int length) {
        this.numberOnly = isNumber;
        this.maxLength = length;
        refresh();
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
        refresh();
    }

    public void setInputText(String text) {
        this.inputText = text;
        refresh();
    }

    public void setDescText(String desc) {
        this.desc = desc;
        refresh();
    }

    @Override
    public void dismiss() {
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public void setTitleText(String title) {
        this.title = title;
        refresh();
    }

    /**
     * Content width is the display's pixel width with parent height, the same as in the other
     * dialogs. bindViews must follow setContentView.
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
     * The context is cast to Activity. A non-Activity context throws a ClassCastException, which
     * the outer catch prints, and nothing is shown. A finishing Activity gets no dialog.
     */
    @Override
    public void show() {
        try {
            if (!((Activity) context).isFinishing()) {
                super.show();
                refresh();
                // Runs 100 ms after showing, on the main looper. selectAll marks the whole
                // prefilled text, so the first keystroke replaces it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            KeyboardUtils.showKeyboard(inputView);
                            inputView.selectAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returning true from either method dismisses the dialog. onConfirm receives the EditText text
     * as it was at the moment of the click.
     */
    public interface InputListener {

        boolean onCancel(Dialog dialog);

        boolean onConfirm(Dialog dialog, String inputText);
    }
}
