/*
 * Base RecyclerView adapter that holds a list of items and asks subclasses to create and fill
 * BindingViewHolder rows. It forwards row clicks and long clicks to listeners, together with the
 * item at the clicked position. The attached RecyclerView is kept between onAttachedToRecyclerView
 * and onDetachedFromRecyclerView. Click handling does nothing outside that window, because it
 * needs the list to find a row's current position.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BindingViewHolder> {

    /**
     * May be null when passed to the constructor; getItemCount then reports 0, while setItems
     * swaps a null for an empty list.
     */
    protected List<T> items;

    protected RecyclerView recyclerView;

    protected OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, Object data);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, Object data);
    }

    protected OnItemLongClickListener longClickListener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.items = items;
        LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without copying it, then redraws all rows with
     * notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    abstract public BindingViewHolder createItemView(ViewGroup parent, int viewType);

    abstract public void bindItem(BindingViewHolder viewHolder, T item, int position, int type);

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, final int position) {
        // Listeners are set again on every bind. The row's position is read from the RecyclerView
        // at click time rather than captured here, because inserts and removes after binding make
        // the bound position stale.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && v != null && recyclerView != null) {
                    int position = recyclerView.getChildAdapterPosition(v);
                    // NO_POSITION while the item is being removed or not laid out since the last change.
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(recyclerView, v, position, items.get(position));
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null && v != null && recyclerView != null) {
                    int position = recyclerView.getChildAdapterPosition(v);
                    if (position == RecyclerView.NO_POSITION) {
                        // Being removed, or not laid out since the last change.
                        return false;
                    }
                    longClickListener.onItemLongClick(recyclerView, v, position, items.get(position));
                    // Returning true marks the long press as consumed; returning false leaves it
                    // to the view's default handling.
                    return true;
                } else {
                    return false;
                }
            }
        });

        int type = getItemViewType(position);
        // Passes the view type so one subclass can bind several row layouts; items must be
        // non-null whenever getItemCount is above 0.
        bindItem(holder, items.get(position), position, type);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
