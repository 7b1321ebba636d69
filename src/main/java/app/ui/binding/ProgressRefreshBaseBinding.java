/*
 * Abstract binding base exposing a ProgressBar and a SwipeRefreshLayout as public final fields.
 * Both are assigned in the constructor after ViewDataBinding receives the component, root view and
 * observable-field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ProgressRefreshBaseBinding extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;

    protected ProgressRefreshBaseBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar, SwipeRefreshLayout refreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
    }
}
