/*
 * Binds a RelativeLayout-rooted layout with a ViewPager, its CirclePageIndicator, an image view
 * and a background view. A five-slot array comes from mapBindings using the static table. The
 * private constructor passes slots 3, 4, 2 and 1 to the base, which keeps the pager, indicator and
 * background view as public fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import cn.torvorio.btprinter.R;

import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeBinding extends WelcomeBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final RelativeLayout mRootView;

    public WelcomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the image, slot 4 the plain background View, slot 2 the indicator and slot 1
        // the pager, matching the base's parameter order of image, background, indicator, pager.
        super(bindingComponent, root, 0, (ImageView) bindings[3], (View) bindings[4], (CirclePageIndicator) bindings[2], (ViewPager) bindings[1]);
        mDirtyFlags = -1L;
        mRootView = (RelativeLayout) bindings[0];
        mRootView.setTag(null);
        setRootTag(root);
        // Runs last, so mDirtyFlags moves from its initial all-ones value to 1 and requestRebind
        // schedules executeBindings, which resets it to 0.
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
        sViewsWithIds.put(R.id.welcome_guide_view_pager, 1);
        sViewsWithIds.put(R.id.welcome_guide_indicator, 2);
        sViewsWithIds.put(R.id.welcome_advertisement_iv, 3);
        sViewsWithIds.put(R.id.welcome_bg_view, 4);
    }
}
