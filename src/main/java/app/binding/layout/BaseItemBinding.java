/*
 * Abstract binding base for the item A layout; it hands the binding component, root and local
 * field count to ViewDataBinding.
 */
package app.binding.layout;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseItemBinding extends ViewDataBinding {

    protected BaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView demoItemATv) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
