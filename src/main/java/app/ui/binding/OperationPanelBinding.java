/*
 * Reuses EmptyBinding unchanged for the operation tab's layout, which MyDrawPanel inflates and
 * searches by id itself.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for widget_main_object_panel_operation. No caller reads its views, so it maps none, as EmptyBinding.
 */
public class OperationPanelBinding extends EmptyBinding {

    public OperationPanelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
