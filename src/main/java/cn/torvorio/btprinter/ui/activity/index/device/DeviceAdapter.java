/*
 * Binds each printer device's name and address into a row inflated from the device item layout.
 * The base adapter drives the two overrides. createItemView builds a DeviceViewHolder, and
 * bindItem casts the holder it receives back to that type before filling its binding's two text
 * views.
 */
package cn.torvorio.btprinter.ui.activity.index.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.printer.manager.PrinterManager;
import app.ui.binding.DeviceItemBaseBinding;
import app.ui.recycler.BaseRecyclerAdapter;
import app.ui.recycler.BindingViewHolder;

import cn.torvorio.btprinter.R;

import java.util.List;

public class DeviceAdapter extends BaseRecyclerAdapter<PrinterManager.PrinterDevice> {

    public DeviceAdapter(Context context, List<PrinterManager.PrinterDevice> items) {
        super(context, items);
    }

    @Override
    public void bindItem(BindingViewHolder vh, PrinterManager.PrinterDevice item, int position, int type) {
        // The cast holds because createItemView returns a DeviceViewHolder for every view type.
        DeviceViewHolder h = (DeviceViewHolder) vh;
        h.getBinding().deviceNameTv.setText(item.getName());
        h.getBinding().deviceAddressTv.setText(item.getAddress());
    }

    @Override
    public BindingViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflated against the parent (not attached), so the layout's own layout_ attributes apply.
        // The parent goes to the holder separately.
        return new DeviceViewHolder(parent, LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_index_fragment_device_item, parent, false));
    }

    public static class DeviceViewHolder extends BindingViewHolder<DeviceItemBaseBinding> {

        public DeviceViewHolder(ViewGroup parent, View itemView) {
            super(parent, itemView);
        }
    }
}
