/*
 * Holds the binding of the included app bar as a final field, so callers reach the speed dial
 * through appBarMain.speedDial.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.navigation.NavigationView;

/**
 * Exposes the binding of the included app bar.
 */
public abstract class MainDrawerBaseBinding extends ViewDataBinding {

    public final AppBarMainBinding appBarMain;

    protected MainDrawerBaseBinding(Object bindingComponent, View root, int localFieldCount, AppBarMainBinding appBarMain, NavigationView navView) {
        super(bindingComponent, root, localFieldCount);
        this.appBarMain = appBarMain;
    }
}
