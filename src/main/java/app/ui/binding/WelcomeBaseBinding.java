/*
 * Abstract binding base exposing a background view, a CirclePageIndicator and a ViewPager as
 * public final fields. They are set right after ViewDataBinding receives the component, root and
 * field count, and the constructor also takes an ImageView as its first view argument.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public abstract class WelcomeBaseBinding extends ViewDataBinding {

    public final View bgView;
    public final CirclePageIndicator indicator;
    public final ViewPager pager;

    protected WelcomeBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView advertisementIv, View bgView,
                                 CirclePageIndicator indicator, ViewPager pager) {
        super(bindingComponent, root, localFieldCount);
        this.bgView = bgView;
        this.indicator = indicator;
        this.pager = pager;
    }
}
