/*
 * Binds a LinearLayout-rooted dialog with five text views and a SignatureView. mapBindings builds
 * a seven-slot array from the root plus six ids in the static table. The private constructor
 * reorders the slots into the base's alphabetical list, then clears the root's tag, attaches the
 * binding with setRootTag and schedules a first rebind through invalidateAll. No observable data
 * exists, so executeBindings only resets mDirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.SignatureView;

public class WriteDialogBinding extends WriteDialogBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mRootView;

    public WriteDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private WriteDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go cancel (slot 4), confirm (slot 6), redraw (slot 5), description (slot 2),
        // SignatureView (slot 3), title (slot 1). Confirm follows redraw in the table, which is
        // why it has slot 6.
        super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[2], (SignatureView) bindings[3], (TextView) bindings[1]);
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
            // Any nonzero value counts as pending, including the initial all-ones value.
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
        sViewsWithIds.put(R.id.dialog_write_title_tv, 1);
        sViewsWithIds.put(R.id.dialog_write_desc_tv, 2);
        sViewsWithIds.put(R.id.dialog_write_sv, 3);
        sViewsWithIds.put(R.id.dialog_cancel_tv, 4);
        sViewsWithIds.put(R.id.dialog_redraw_tv, 5);
        sViewsWithIds.put(R.id.dialog_confirm_tv, 6);
    }
}
