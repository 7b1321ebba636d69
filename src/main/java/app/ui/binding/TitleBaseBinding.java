/*
 * Abstract binding base for a layout with a title text view, taken by the constructor after the
 * component, root and field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBaseBinding extends ViewDataBinding {
    protected TitleBaseBinding(Object bindingComponent, View root, int localFieldCount, TextView titleTv) {
        super(bindingComponent, root, localFieldCount);
    }
}
