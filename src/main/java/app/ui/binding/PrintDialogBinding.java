/*
 * Binds the print dialog layout under a LinearLayout root. A six-slot array comes from
 * mapBindings, with slot 0 as the root and slots 1 to 5 as the views registered in the static
 * table. The private constructor casts and reorders them for the base, then clears the root's tag,
 * attaches this binding with setRootTag and calls invalidateAll.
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

public class PrintDialogBinding extends PrintDialogBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mRootView;

    public PrintDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PrintDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cancel (slot 4) and confirm (slot 5) come first, followed by description (slot 2), image
        // (slot 3) and title (slot 1).
        super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[2], (ImageView) bindings[3], (TextView) bindings[1]);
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
            // Setting flag 1 under the lock before requestRebind means hasPendingBindings reports
            // true until the scheduled executeBindings resets it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_print_title_tv, 1);
        sViewsWithIds.put(R.id.dialog_print_desc_tv, 2);
        sViewsWithIds.put(R.id.dialog_print_iv, 3);
        sViewsWithIds.put(R.id.dialog_cancel_tv, 4);
        sViewsWithIds.put(R.id.dialog_confirm_tv, 5);
    }
}
