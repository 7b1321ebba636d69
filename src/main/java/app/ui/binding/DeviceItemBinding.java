/*
 * Binds one device row. mapBindings fills three slots: the root at 0, then the name and address
 * views at the indices the static block assigns. There are no variables, so the dirty flag only
 * tracks a pending rebind: invalidateAll sets it and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

/**
 * Binding for one row of the device list.
 */
public class DeviceItemBinding extends DeviceItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final View mRootView;

    public DeviceItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two ids mapped in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DeviceItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the address before the name, so slot 2 (device_address_tv)
        // goes first and slot 1 (device_name_tv) second; swapping them would put each text in the
        // other's view.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1]);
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
        sViewsWithIds.put(R.id.device_name_tv, 1);
        sViewsWithIds.put(R.id.device_address_tv, 2);
    }
}
