/*
 * Holds a device row's name and address text views as final fields, set once by the subclass that
 * looked them up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes a device row's name and address texts.
 */
public abstract class DeviceItemBaseBinding extends ViewDataBinding {

    public final TextView deviceAddressTv;
    public final TextView deviceNameTv;

    protected DeviceItemBaseBinding(Object bindingComponent, View root, int localFieldCount, TextView deviceAddressTv, TextView deviceNameTv) {
        super(bindingComponent, root, localFieldCount);
        this.deviceAddressTv = deviceAddressTv;
        this.deviceNameTv = deviceNameTv;
    }
}
