/*
 * Holds the devices list as a final field, set once by the subclass after mapBindings has found
 * it.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Exposes the list of found devices.
 */
public abstract class DevicesBaseBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected DevicesBaseBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
