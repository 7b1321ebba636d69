/*
 * Reuses EmptyBinding unchanged for the input dialog: the root is mapped and nothing else is.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for dialog_input. No caller reads its views, so it maps none, as EmptyBinding.
 */
public class DialogInputBinding extends EmptyBinding {

    public DialogInputBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
