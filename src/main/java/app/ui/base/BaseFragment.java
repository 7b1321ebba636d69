/*
 * Base fragment that inflates its layout with data binding once and returns the same root view
 * when its view is created again, detaching it from its old parent first. initViews runs only when
 * a new binding is inflated. The fragment stays in RequestManager's observer list from onCreate to
 * onDestroy, and it sends toasts through BaseActivity when hosted by one.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import app.core.RequestManager;

public abstract class BaseFragment<B extends ViewDataBinding> extends Fragment implements RequestManager.RequestObserver {
    private B binding;
    protected View rootView;
    public Context context;

    /**
     * Builds arguments holding a name and an order id under the keys fragmentName and
     * fragmentOrderId.
     */
    public static Bundle createArguments(String fragmentName, int fragmentOrderId) {
        Bundle arguments = new Bundle();
        arguments.putString("fragmentName", fragmentName);
        arguments.putInt("fragmentOrderId", fragmentOrderId);
        return arguments;
    }

    /**
     * Get layout id.
     *
     * @return layout id
     */
    protected abstract int getLayoutId();

    /**
     * Initialize ui components within binded view.
     *
     * @param view  view which inflated from getLayoutId() with attachToRoot = false
     */
    protected abstract void initViews(View view, Bundle savedInstanceState);

    /**
     * Prefers the host BaseActivity's toast; with any other activity it posts to that activity's
     * UI thread, and with no activity it shows the toast on the calling thread using context.
     */
    public void showToast(final String message) {
        final Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showToast(message);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected B getBinding() {
        return binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();

        RequestManager.registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the stored view is returned and initViews is skipped, so the state set up
        // on the first pass is kept.
        if (rootView != null && binding != null) {
            try {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }

                return rootView;
            } catch (Exception e) {
            }
        }

        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        rootView = binding.getRoot();
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        RequestManager.unregisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
