/*
 * Binds the app bar layout. mapBindings fills a two-slot array: slot 0 is the root view, and slot
 * 1 is the view whose id the static block maps to 1. The layout has no variables, so the dirty
 * flag only records whether a rebind is pending. invalidateAll sets it and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

import com.leinardi.android.speeddial.SpeedDialView;

/**
 * Binding for the main screen's app bar layout, included by activity_index. It exposes the
 * speed dial.
 */
public class AppBarMainBinding extends ViewDataBinding {

    public final SpeedDialView speedDial;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final View mRootView;

    public AppBarMainBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AppBarMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Index 1 must match the value the static block puts for R.id.speed_dial; changing one
        // without the other casts the wrong view.
        this.speedDial = (SpeedDialView) bindings[1];
        // Every bit starts dirty until invalidateAll at the end of this constructor narrows the
        // flag to the single bit this binding uses.
        mDirtyFlags = -1L;
        mRootView = (View) bindings[0];
        // The root's layout tag is cleared before setRootTag stores this binding on the root view.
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
        sViewsWithIds.put(R.id.speed_dial, 1);
    }
}
