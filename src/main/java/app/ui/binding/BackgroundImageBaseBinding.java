/*
 * Abstract data-binding base for a layout holding two image views; the constructor hands the
 * component, root view and observable-field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class BackgroundImageBaseBinding extends ViewDataBinding {

    protected BackgroundImageBaseBinding(Object bindingComponent, View root,
                                         int localFieldCount, ImageView bgIv,
                                         ImageView imageView) {
        super(bindingComponent, root, localFieldCount);
    }
}
