/*
 * Reuses EmptyBinding unchanged for the confirm dialog layout: the root is mapped and nothing else
 * is.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for dialog_paper_type. No caller reads its views, so it maps none, as EmptyBinding.
 */
public class DialogConfirmBinding extends EmptyBinding {

    public DialogConfirmBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
