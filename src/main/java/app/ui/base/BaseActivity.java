/*
 * Base activity that inflates its layout through data binding and keeps the binding, offering
 * toasts and one shared progress dialog. onCreate sets context to the activity, binds
 * getLayoutId(), registers with RequestManager and then calls initViews, so subclasses see a ready
 * binding. onDestroy unregisters and dismisses the dialog. The show methods post to the UI thread
 * and reuse one ProgressDialog until it is dismissed.
 */
package app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.core.RequestManager;

public abstract class BaseActivity<B extends ViewDataBinding> extends AppCompatActivity implements RequestManager.RequestObserver {
    public interface CancelCheck {
        boolean canCancel();
    }

    private B binding;
    /**
     * Set to this activity in onCreate and null before it, so toasts and dialogs need onCreate to
     * have run.
     */
    public Context context;

    /**
     * Get layout id.
     *
     * @return layout id
     */
    public abstract int getLayoutId();

    /**
     * Initialize ui components after the binding is created.
     *
     * @param savedInstanceState the same as savedInstanceState params in onCreate()
     */
    public abstract void initViews(Bundle savedInstanceState);

    /**
     * Posted with runOnUiThread, so it may be called from a background thread.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Cleared by its dismiss listener, so the show after a dismissal builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    public void showLoading(String message, CancelCheck cancelCheck) {
        showLoadingDialog(message, cancelCheck, true);
    }

    /**
     * Does nothing if the activity is finishing. A reused dialog only gets its message and cancel
     * settings updated; a non-cancelable call turns cancelling off but leaves the key and cancel
     * listeners from an earlier cancelable call in place.
     */
    public void showLoadingDialog(final String message, final CancelCheck cancelCheck, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                progressDialog = null;
                            }
                        });
                    }
                    progressDialog.setMessage(message);
                    if (cancelable) {
                        progressDialog.setCancelable(true);
                        // Cancelling always dismisses, so back is held here while cancelCheck
                        // returns false; the dialog is cancelled only when it is null or true.
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_BACK && cancelCheck != null && !cancelCheck.canCancel();
                            }
                        });
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (cancelCheck != null) {
                                    if (cancelCheck.canCancel()) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        progressDialog.setCancelable(false);
                    }

                    progressDialog.show();
                }
            }
        });
    }

    public void showLoadingMessage(String message) {
        showLoading(message, null);
    }

    /**
     * Runs on the calling thread, unlike the show methods; an exception from dismiss is only
     * printed.
     */
    public void dismissLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected B getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Binding happens before registration and initViews, so getBinding is ready inside
        // initViews.
        binding = DataBindingUtil.setContentView(this, getLayoutId());

        RequestManager.registerObserver(this);

        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before dismissing and before super.onDestroy, so the activity leaves the
        // observer list before teardown.
        RequestManager.unregisterObserver(this);

        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Keeps binding in step when a subclass sets a view directly; DataBindingUtil.getBinding
        // returns null for a view not inflated through data binding.
        binding = DataBindingUtil.getBinding(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binding = DataBindingUtil.getBinding(view);
    }
}
