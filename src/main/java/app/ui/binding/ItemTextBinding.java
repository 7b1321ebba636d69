/*
 * Binding for a LinearLayout item row. mapBindings fills a three-slot array with the root, item_iv
 * and item_tv, and the image and text views become ItemBaseImageBinding's imageView and titleView.
 * Construction invalidates the binding, which requests one rebind, and executeBindings has nothing
 * to set, so it only clears the flags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

public class ItemTextBinding extends ItemBaseImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_iv, 1);
        sViewsWithIds.put(R.id.item_tv, 2);
    }
    /**
     * All bits start set, so the binding counts as dirty until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public ItemTextBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 must be the highest slot in sViewsWithIds plus one, or reading bindings[2]
        // indexes past the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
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

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings clears the flags.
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
