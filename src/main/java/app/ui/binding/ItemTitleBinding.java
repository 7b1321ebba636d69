/*
 * Binds a layout whose root LinearLayout contains a title text view and a selection image view. It
 * keeps no separate root field: slot 0 of the mapped array is handed to the base and reached
 * afterwards through rootLayout. Dirty-flag handling follows the minimal pattern of being set on
 * invalidation and cleared on execution.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

public class ItemTitleBinding extends ItemTitleBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    public ItemTitleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order: slot 2 (item_selected_iv) is passed before slot
        // 1 (item_title_tv), matching the base's image-then-text parameters.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (ImageView) bindings[2], (TextView) bindings[1]);
        mDirtyFlags = -1L;
        rootLayout.setTag(null);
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
        sViewsWithIds.put(R.id.item_title_tv, 1);
        sViewsWithIds.put(R.id.item_selected_iv, 2);
    }
}
