/*
 * Binds a LinearLayout-rooted layout holding a ProgressBar and a SwipeRefreshLayout, which the
 * base stores as public progressBar and refreshLayout. mapBindings fills three slots from the
 * static id table, and the private constructor passes slots 1 and 2 up, then tags the root and
 * marks the binding dirty. executeBindings has no expressions to evaluate and only clears the
 * flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.torvorio.btprinter.R;

public class WebProgressBinding extends ProgressRefreshBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mRootView;

    public WebProgressBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WebProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 (webview_progress) becomes progressBar and slot 2 (webview_srl) becomes
        // refreshLayout. A view of another type in either slot would make these casts throw
        // ClassCastException.
        super(bindingComponent, root, 0, (ProgressBar) bindings[1], (SwipeRefreshLayout) bindings[2]);
        mDirtyFlags = -1L;
        mRootView = (LinearLayout) bindings[0];
        mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webview_progress, 1);
        sViewsWithIds.put(R.id.webview_srl, 2);
    }
}
