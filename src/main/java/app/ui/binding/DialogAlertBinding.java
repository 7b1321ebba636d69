/*
 * Reuses EmptyBinding unchanged for the alert dialog: the root is mapped and nothing else is.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for dialog_alert. No caller reads its views, so it maps none, as EmptyBinding.
 */
public class DialogAlertBinding extends EmptyBinding {

    public DialogAlertBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
