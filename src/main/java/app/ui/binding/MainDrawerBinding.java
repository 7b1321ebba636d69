/*
 * Binds the drawer layout. mapBindings fills three slots: the root DrawerLayout at 0, the included
 * app bar at 1 and the navigation view at 2. The app bar slot is wrapped in its own
 * AppBarMainBinding, which maps that subtree itself. The dirty flag only tracks a pending rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.torvorio.btprinter.R;

import com.google.android.material.navigation.NavigationView;

/**
 * Binding for the main screen's drawer layout. The included app bar keeps its own
 * "layout/app_bar_main_0" tag and gets its own binding here.
 */
public class MainDrawerBinding extends MainDrawerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final DrawerLayout mRootView;

    public MainDrawerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MainDrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the included app bar's root view. A new AppBarMainBinding maps that subtree
        // with its own tables, and the same bindingComponent is passed to it.
        super(bindingComponent, root, 0, new AppBarMainBinding(bindingComponent, (View) bindings[1]), (NavigationView) bindings[2]);
        mDirtyFlags = -1L;
        // The cast requires the layout's outermost view to be a DrawerLayout.
        mRootView = (DrawerLayout) bindings[0];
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
        sViewsWithIds.put(R.id.app_bar_main, 1);
        sViewsWithIds.put(R.id.nav_view, 2);
    }
}
