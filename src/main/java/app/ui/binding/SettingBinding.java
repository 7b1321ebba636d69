/*
 * Binds the settings layout under a LinearLayout root. The static table gives eleven ids slots 1
 * to 11, and mapBindings returns a twelve-slot array with the root in slot 0. The private
 * constructor casts six slots to LinearLayout and five to TextView before handing them to the base
 * in its parameter order. mDirtyFlags only records whether a rebind is pending, and
 * executeBindings sets no view content.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.torvorio.btprinter.R;

public class SettingBinding extends SettingBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mRootView;

    public SettingBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve is the eleven mapped ids plus the root slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private SettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 6 are the LinearLayouts and slots 7 to 11 the TextViews, while the argument
        // order is alphabetical. For example, setting_paper_add_custom in slot 6 comes first and
        // setting_print in slot 1 is tenth.
        super(bindingComponent, root, 0, (LinearLayout) bindings[6], (LinearLayout) bindings[4], (LinearLayout) bindings[3], (TextView) bindings[9], (TextView) bindings[7], (TextView) bindings[10], (TextView) bindings[11], (LinearLayout) bindings[5], (TextView) bindings[8], (LinearLayout) bindings[1], (LinearLayout) bindings[2]);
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
        sViewsWithIds.put(R.id.setting_print, 1);
        sViewsWithIds.put(R.id.setting_print_test_page, 2);
        sViewsWithIds.put(R.id.setting_paper_go_px, 3);
        sViewsWithIds.put(R.id.setting_paper_go_line, 4);
        sViewsWithIds.put(R.id.setting_paper_type_container, 5);
        sViewsWithIds.put(R.id.setting_paper_add_custom, 6);
        sViewsWithIds.put(R.id.setting_paper_name_tv, 7);
        sViewsWithIds.put(R.id.setting_paper_width_tv, 8);
        sViewsWithIds.put(R.id.setting_paper_height_tv, 9);
        sViewsWithIds.put(R.id.setting_paper_padding_left_tv, 10);
        sViewsWithIds.put(R.id.setting_paper_padding_right_tv, 11);
    }
}
