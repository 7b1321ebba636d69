/*
 * Abstract binding base for a panel layout made of two LinearLayouts, seven image buttons and a
 * VerticalTabLayout. The constructor takes them in alphabetical order after the component, root
 * and field count, and the first three go to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public abstract class PanelBaseBinding extends ViewDataBinding {

    protected PanelBaseBinding(Object bindingComponent, View root, int localFieldCount,
                               LinearLayout panelBodyLl, ImageButton panelClearIb,
                               LinearLayout panelContainerLl, ImageButton panelCopyIb,
                               ImageButton panelDeleteIb, ImageButton panelForwardIb,
                               ImageButton panelLockIb, ImageButton panelPrintIb,
                               ImageButton panelShowIb, VerticalTabLayout panelVerticalTabLayout) {
        super(bindingComponent, root, localFieldCount);
    }
}
