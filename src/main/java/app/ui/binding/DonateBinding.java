/*
 * Binds the donate screen. mapBindings fills six slots: the root at 0, then the five text views at
 * the indices the static block assigns (desc 1, alipay 2, wechat 3, qq 4, paypal 5). There are no
 * variables, so the dirty flag only says whether a rebind is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

/**
 * Binding for the donate screen: a description and one entry per donate method.
 */
public class DonateBinding extends DonateBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final View mRootView;

    public DonateBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus the five mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DonateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's alphabetical order, not the slot order:
        // alipay is slot 2, desc 1, paypal 5, qq 4 and wechat 3. Each index must match the static
        // block.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[3]);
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
        sViewsWithIds.put(R.id.desc_tv, 1);
        sViewsWithIds.put(R.id.alipay_tv, 2);
        sViewsWithIds.put(R.id.wechat_tv, 3);
        sViewsWithIds.put(R.id.qq_tv, 4);
        sViewsWithIds.put(R.id.paypal_tv, 5);
    }
}
