/*
 * Abstract binding base for a layout with two image views, passed after the component, root and
 * field count; those first three go to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageOverlayBaseBinding extends ViewDataBinding {

    protected ImageOverlayBaseBinding(Object bindingComponent, View root,
                                      int localFieldCount, ImageView bgIv,
                                      ImageView imageView) {
        super(bindingComponent, root, localFieldCount);
    }
}
