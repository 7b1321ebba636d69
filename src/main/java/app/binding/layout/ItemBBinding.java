/*
 * Binding for the item B layout, built by the mapper once the root tag has been checked. The
 * constructor maps views into a two-slot array and clears the root's tag, then marks everything
 * dirty. dirtyFlags tracks pending work: invalidateAll sets it to 1, executeBindings resets it to
 * 0, and hasPendingBindings reports whether it is nonzero.
 */
package app.binding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ViewIds;

public class ItemBBinding extends BaseItemBBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // Index 1 is the slot the text view takes in the array from mapBindings; slot 0 holds the
        // root LinearLayout.
        viewIds.put(ViewIds.demo_item_b_tv, 1);
    }

    private final LinearLayout rootLayout;

    public ItemBBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private ItemBBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared after the mapper has used it, and setRootTag then ties the
        // root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long dirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
