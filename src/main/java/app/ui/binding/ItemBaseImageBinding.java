/*
 * Base binding for item layouts with an image and a title, holding both views in public final
 * fields that subclasses supply through the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBaseImageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView titleView;

    protected ItemBaseImageBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.titleView = titleView;
    }

}
