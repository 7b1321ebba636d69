/*
 * Binds a layout whose root is a RelativeLayout holding two image views, located through a static
 * id-to-slot table. Construction runs in two steps: the public constructor asks
 * ViewDataBinding.mapBindings for a three-element view array, and the private one casts the slots
 * and finishes setup. With no observable fields, executeBindings just resets the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

public class ImageOverlayBinding extends ImageOverlayBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final RelativeLayout mRootView;

    public ImageOverlayBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageOverlayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2]);
        // Starts with every bit set; invalidateAll below narrows this to 1, which still counts as
        // pending until executeBindings clears it to 0.
        mDirtyFlags = -1L;
        mRootView = (RelativeLayout) bindings[0];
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
        sViewsWithIds.put(R.id.bg_iv, 1);
        sViewsWithIds.put(R.id.imageView, 2);
    }
}
