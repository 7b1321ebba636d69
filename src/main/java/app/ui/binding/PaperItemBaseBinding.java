/*
 * Base for the paper item binding. Subclasses pass the item's looked-up views through this
 * constructor, and ViewDataBinding receives only the component, root and field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the paper item binding; no caller reads its views, so it keeps no fields.
 */
public abstract class PaperItemBaseBinding extends ViewDataBinding {

    protected PaperItemBaseBinding(Object bindingComponent, View root, int localFieldCount, TextView itemDescTv, EditText itemHeightEt, ImageView itemIconIv, ImageView itemSelectIv, EditText itemWidthEt) {
        super(bindingComponent, root, localFieldCount);
    }
}
