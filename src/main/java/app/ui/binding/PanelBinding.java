/*
 * Binds the panel layout: a LinearLayout root, seven image buttons, two inner LinearLayouts and a
 * VerticalTabLayout. The static table assigns slots 1 to 10 by id, and mapBindings returns an
 * eleven-element array with the root in slot 0. The private constructor then reorders those slots
 * into the base's alphabetical parameter list. There are no observable fields, so binding
 * execution only resets mDirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class PanelBinding extends PanelBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mRootView;

    public PanelBinding(DataBindingComponent bindingComponent, View root) {
        // The size of 11 is the ten mapped ids plus the root, so adding a view id to the static
        // table requires raising this count to match.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered for the base. For example, panel_body_ll is slot 8 yet comes first,
        // while panel_print_ib is slot 1 yet is the eighth view argument.
        super(bindingComponent, root, 0, (LinearLayout) bindings[8], (ImageButton) bindings[3], (LinearLayout) bindings[10], (ImageButton) bindings[6], (ImageButton) bindings[4], (ImageButton) bindings[2], (ImageButton) bindings[5], (ImageButton) bindings[1], (ImageButton) bindings[7], (VerticalTabLayout) bindings[9]);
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
        sViewsWithIds.put(R.id.panel_print_ib, 1);
        sViewsWithIds.put(R.id.panel_forward_ib, 2);
        sViewsWithIds.put(R.id.panel_clear_ib, 3);
        sViewsWithIds.put(R.id.panel_delete_ib, 4);
        sViewsWithIds.put(R.id.panel_lock_ib, 5);
        sViewsWithIds.put(R.id.panel_copy_ib, 6);
        sViewsWithIds.put(R.id.panel_show_ib, 7);
        sViewsWithIds.put(R.id.panel_body_ll, 8);
        sViewsWithIds.put(R.id.panel_vertical_tab_layout, 9);
        sViewsWithIds.put(R.id.panel_container_ll, 10);
    }
}
