/*
 * Binding for a RelativeLayout item whose mapBindings array has four slots: 0 is the root, 1 is
 * bg_iv, 2 is imageView and 3 is item_bottom_btn. Slots 1 and 2 go to ItemBaseBinding as its two
 * image arguments, and slot 3 becomes its textView. Construction invalidates the binding, so one
 * rebind is requested.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

public class ItemBottomBtnBinding extends ItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg_iv, 1);
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.item_bottom_btn, 3);
    }
    /**
     * All bits start set, so the binding counts as dirty until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public ItemBottomBtnBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 must be the highest slot in sViewsWithIds plus one, or reading bindings[3]
        // indexes past the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemBottomBtnBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    /**
     * No variables are bound, so executing only clears the dirty flags.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * True from construction until the first executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Sets bit 1 under the lock before calling requestRebind().
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
