/*
 * Abstract data-binding base for a layout with one image view and one text view; the component,
 * root and field count go to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBaseBinding extends ViewDataBinding {

    protected ImageTextBaseBinding(Object bindingComponent, View root,
                                   int localFieldCount, ImageView itemIv,
                                   TextView itemTv) {
        super(bindingComponent, root, localFieldCount);
    }
}
