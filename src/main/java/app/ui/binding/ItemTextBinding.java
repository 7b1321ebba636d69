package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

/**
 * Binding for a LinearLayout item with an image and a title text.
 */
public class ItemTextBinding extends ItemBaseImageBinding {

    @Nullable
    private static final ViewDataBinding.j_2 sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_iv, 1);
        // Indices 1 and 2 must match the casts in the private constructor: image first, then
        // title.
        sViewsWithIds.put(R.id.item_tv, 2);
    }
    /**
     * All bits start set, so the binding counts as dirty until a() clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public ItemTextBinding(@NonNull androidx.databinding.e_2 bindingComponent, @NonNull View root) {
        // The count 3 covers slot 0 for the root plus the two mapped views.
        this(bindingComponent, root, ViewDataBinding.a(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemTextBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        a(root);
        e();
    }

    @Override
    protected void a() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean d() {
        // Returns true while any dirty bit is still set.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void e() {
        // Sets bit 1 under the lock before calling f().
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        f();
    }

}
