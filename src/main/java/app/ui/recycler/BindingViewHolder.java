/*
 * Row holder that binds its item view with DataBindingUtil when it is built, and exposes the
 * generated binding as type B for the adapter's bindItem code.
 */
package app.ui.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private B binding;

    public BindingViewHolder(ViewGroup parent, View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    public B getBinding() {
        return binding;
    }

}
