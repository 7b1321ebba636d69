/*
 * Abstract binding base for the item B layout; it hands the binding component, root and local
 * field count to ViewDataBinding.
 */
package app.binding.layout;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseItemBBinding extends ViewDataBinding {

    protected BaseItemBBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView demoItemBTv) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
