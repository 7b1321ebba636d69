/*
 * Binds the devices tab. mapBindings fills two slots: the root at 0 and the RecyclerView at 1, the
 * index the static block assigns to R.id.recycler_view. The tab has no variables, so invalidateAll
 * only marks a rebind as pending and executeBindings clears the mark.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvorio.btprinter.R;

/**
 * Binding for the devices tab, which holds one RecyclerView.
 */
public class DevicesBinding extends DevicesBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final View mRootView;

    public DevicesBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root plus the one mapped id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private DevicesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast to RecyclerView, so the view with id recycler_view must be one.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        mDirtyFlags = -1L;
        mRootView = (View) bindings[0];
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
        sViewsWithIds.put(R.id.recycler_view, 1);
    }
}
