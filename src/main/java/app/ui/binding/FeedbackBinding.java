/*
 * Reuses EmptyBinding unchanged for the feedback dialog: the root is mapped and nothing else is.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for dialog_feedback. No caller reads its views, so it maps none, as EmptyBinding.
 */
public class FeedbackBinding extends EmptyBinding {

    public FeedbackBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
