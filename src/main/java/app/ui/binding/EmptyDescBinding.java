/*
 * Binding for a layout whose root is a LinearLayout holding one TextView. The public constructor
 * has mapBindings fill a two-slot array, with slot 0 the root and slot 1 the view with id
 * empty_desc_tv, and that text view is passed to TitleBaseBinding. No variables are bound, so a
 * rebind only clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

public class EmptyDescBinding extends TitleBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty_desc_tv, 1);
    }
    /**
     * All bits start set, so the binding counts as dirty until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public EmptyDescBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 must cover the highest slot in sViewsWithIds plus one, or reading
        // bindings[1] fails.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private EmptyDescBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
