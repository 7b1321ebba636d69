/*
 * Holds the donate screen's description view and the four method text views as final fields, which
 * a subclass sets once after looking them up. The constructor parameters are in alphabetical
 * order, not in layout order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the donate screen's description and the four method entries.
 */
public abstract class DonateBaseBinding extends ViewDataBinding {

    public final TextView alipayTv;
    public final TextView descTv;
    public final TextView paypalTv;
    public final TextView qqTv;
    public final TextView wechatTv;

    protected DonateBaseBinding(Object bindingComponent, View root, int localFieldCount, TextView alipayTv, TextView descTv, TextView paypalTv, TextView qqTv, TextView wechatTv) {
        super(bindingComponent, root, localFieldCount);
        this.alipayTv = alipayTv;
        this.descTv = descTv;
        this.paypalTv = paypalTv;
        this.qqTv = qqTv;
        this.wechatTv = wechatTv;
    }
}
