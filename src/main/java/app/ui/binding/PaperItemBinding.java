/*
 * Binds a LinearLayout-rooted item showing a description text, width and height edit fields, and
 * two image views. The public constructor maps six slots (the root plus five ids). The private one
 * casts them, passes them to PaperItemBaseBinding, then tags the root and schedules the first
 * rebind. mDirtyFlags is read and written only under this object's lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

public class PaperItemBinding extends PaperItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mRootView;

    public PaperItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PaperItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go to the base as text (slot 1), height field (slot 3), icon (slot 4), select
        // image (slot 5) and width field (slot 2). So the width field arrives last even though its
        // slot is 2.
        super(bindingComponent, root, 0, (TextView) bindings[1], (EditText) bindings[3], (ImageView) bindings[4], (ImageView) bindings[5], (EditText) bindings[2]);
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
        sViewsWithIds.put(R.id.item_desc_tv, 1);
        sViewsWithIds.put(R.id.item_width_et, 2);
        sViewsWithIds.put(R.id.item_height_et, 3);
        sViewsWithIds.put(R.id.item_icon_iv, 4);
        sViewsWithIds.put(R.id.item_select_iv, 5);
    }
}
