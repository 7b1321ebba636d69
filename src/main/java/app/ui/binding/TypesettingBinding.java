/*
 * Binds the typesetting tab. mapBindings fills five slots: the root at 0, then the draw panel, the
 * left ruler, the top ruler and the object panel at the indices the static block assigns. The tab
 * has no variables, so invalidateAll only marks a rebind as pending and executeBindings clears the
 * mark.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.MyDrawPanel;
import cn.torvorio.btprinter.ui.view.ScaleView;
import cn.torvorio.btprinter.ui.widget.MainObjectPanel;

/**
 * Binding for the typesetting tab: the canvas with its rulers and the object panel.
 */
public class TypesettingBinding extends TypesettingBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final View mRootView;

    public TypesettingBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TypesettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order (panel, left ruler, object panel, top
        // ruler), so slot 4 comes before slot 3. Each index and cast must agree with the static
        // block and the layout's view types.
        super(bindingComponent, root, 0, (MyDrawPanel) bindings[1], (ScaleView) bindings[2], (MainObjectPanel) bindings[4], (ScaleView) bindings[3]);
        mDirtyFlags = -1L;
        mRootView = (View) bindings[0];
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
        sViewsWithIds.put(R.id.draw_panel, 1);
        sViewsWithIds.put(R.id.left_scale_view, 2);
        sViewsWithIds.put(R.id.top_scale_view, 3);
        sViewsWithIds.put(R.id.main_object_panel, 4);
    }
}
