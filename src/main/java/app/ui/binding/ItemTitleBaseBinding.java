/*
 * Abstract binding base exposing the layout's root LinearLayout as the public final rootLayout. It
 * is assigned once the ViewDataBinding constructor has run with the component, root and field
 * count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemTitleBaseBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;

    protected ItemTitleBaseBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, ImageView selectedIv, TextView titleTv) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
