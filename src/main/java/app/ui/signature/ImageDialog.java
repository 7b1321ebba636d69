/*
 * Full-screen dialog that shows one bitmap above cancel and confirm buttons. Each setter stores
 * its value and calls refresh, which writes it into the views. The views exist only after onCreate
 * has inflated the layout and bindViews has found them, so before that the null checks skip them.
 * show() calls refresh again after super.show to apply the stored values. Each button asks the
 * ImageListener whether to close the dialog.
 */
package app.ui.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvorio.btprinter.R;

public class ImageDialog extends Dialog {

    private Context context;

    private int layoutId;
    private View contentView;
    private ImageListener listener = null;

    private ImageView imageView;
    private TextView cancelButton;
    private TextView confirmButton;

    private String cancelText;
    private String confirmText;
    private Bitmap image;

    /**
     * Sets the window attributes to fill the screen and records the layout id. No views exist
     * until onCreate inflates that layout.
     */
    public ImageDialog(Context context) {
        super(context, R.style.AlertDialogStyle);

        this.context = context;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        layoutId = R.layout.dialog_print;
    }

    /**
     * Runs only from onCreate, after setContentView, so findViewById can resolve the views. If no
     * listener is set, if the listener returns false, or if it throws, the dialog stays open.
     */
    private void bindViews() {
        imageView = (ImageView) findViewById(R.id.dialog_print_iv);

        cancelButton = (TextView) findViewById(R.id.dialog_cancel_tv);
        confirmButton = (TextView) findViewById(R.id.dialog_confirm_tv);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean dismiss = false;
                try {
                    if (listener != null) {
                        dismiss = listener.onCancel(ImageDialog.this);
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
                        dismiss = listener.onConfirm(ImageDialog.this);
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
     * A null image is still passed to the ImageView. A null or empty button text leaves the text
     * the button already has. Any exception thrown here is caught and ignored.
     */
    private void refresh() {
        try {
            if (imageView != null) {
                imageView.setImageBitmap(image);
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

    public void setImage(Bitmap image) {
        this.image = image;
        refresh();
    }

    public void setListener(ImageListener listener) {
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

    /**
     * Hides the soft keyboard for a focused TextView, using that view's window token, before the
     * window is closed.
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
     * The content width is the default display's width in pixels from getSize, and the height
     * matches the parent. For example, a 1080-pixel wide display gives a root view 1080 pixels
     * wide.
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
     * stored image and button texts into the views.
     */
    @Override
    public void show() {
        super.show();
        refresh();
    }

    /**
     * Returning true from either method makes the dialog dismiss itself after the click.
     */
    public interface ImageListener {

        boolean onCancel(Dialog dialog);

        boolean onConfirm(Dialog dialog);
    }
}
