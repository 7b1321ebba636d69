/*
 * Base binding for item layouts that exposes only the text view; both ImageView arguments of the
 * constructor are accepted but not stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    protected ItemBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView staticImageView, ImageView imageView, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }
}
