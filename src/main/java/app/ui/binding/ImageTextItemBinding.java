/*
 * Binds a layout whose LinearLayout root holds an image view and a text view. mapBindings fills a
 * three-slot array from the static id table, and slot 0 is cast to the root. The private
 * constructor passes slots 1 and 2 to the base as the image and text views. mDirtyFlags is guarded
 * by this object's lock and tracks whether a rebind is pending.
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

public class ImageTextItemBinding extends ImageTextBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mRootView;

    public ImageTextItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageTextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        mDirtyFlags = -1L;
        mRootView = (LinearLayout) bindings[0];
        // Order matters here: the root's plain tag is cleared, then setRootTag stores this binding
        // on the root so it can be recovered from the view. invalidateAll runs last, once every
        // field is set.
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
        sViewsWithIds.put(R.id.item_iv, 1);
        sViewsWithIds.put(R.id.item_tv, 2);
    }
}
