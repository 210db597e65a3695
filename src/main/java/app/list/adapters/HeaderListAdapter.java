/*
 * Base RecyclerView adapter for lists that interleave section headers with item rows. The adapter
 * keeps its own copy of the entries, and subclasses decide per entry through isHeader whether it
 * is a header; that answer drives the view type, holder creation and binding. Header rows are
 * inflated and filled here with the entry's name, while item rows are created and bound by the
 * subclass hooks. Clicks on item rows pass through ClickGuard and reach the public listener with
 * the entry and its position.
 */
package app.list.adapters;

import guard.ClickGuard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.yapsdk.yap.model.HeaderListData;

import java.util.ArrayList;
import java.util.List;

import res.LayoutIds;
import res.ViewIds;

public abstract class HeaderListAdapter extends RecyclerView.Adapter {

    public final List items = new ArrayList();
    public OnItemClickListener listener;

    public HeaderListAdapter(List items) {
        // Only the element references are copied, so later adds or removals on the caller's list
        // do not reach the adapter; a null list throws from addAll.
        this.items.addAll(items);
    }

    public abstract boolean isHeader(HeaderListData data);

    public abstract HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(HeaderViewHolder holder, HeaderListData data);

    @Override
    public int getItemViewType(int position) {
        HeaderListData data = (HeaderListData) items.get(position);
        // view type 1 is a section header row, 2 an item row
        return isHeader(data) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding calls isHeader again, and it must give the same answer as in getItemViewType, or
        // the holder cast below fails.
        HeaderListData data = (HeaderListData) items.get(position);

        if (isHeader(data)) {
            TextHeaderViewHolder textHeaderViewHolder = (TextHeaderViewHolder) holder;
            textHeaderViewHolder.textView.setText(data.getName());
        } else {
            // Header rows never get a listener, so only item rows can raise clicks.
            holder.itemView.setOnClickListener(v -> dispatchClick(position, v));
            bindItem((HeaderViewHolder) holder, data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 goes to the subclass, which receives the type unchanged.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemSection, parent, false);
            return new TextHeaderViewHolder(view);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void dispatchClick(int position, View view) {
        if (listener == null || ClickGuard.isBlocked()) {
            return;
        }
        listener.onItemClick(view, (HeaderListData) items.get(position), position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, HeaderListData data, int position);
    }

    /**
     * Section header list view holder.
     */
    public static class TextHeaderViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public TextHeaderViewHolder(View view) {
            super(view);
            textView = view.findViewById(ViewIds.text);
        }
    }

    public static abstract class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
