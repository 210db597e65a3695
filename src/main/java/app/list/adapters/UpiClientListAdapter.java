/*
 * Lists UpiClient entries with section headers through HeaderListAdapter, where any entry that is
 * not a UpiClient is drawn by the base class as a header row. Each UpiClient row shows its name
 * and the drawable returned by getIcon. Unlike the NBModel and Walts adapters, nothing is loaded
 * by URI: the drawable is set directly, so no tag is written on the icon view.
 */
package app.list.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.UpiClient;

import java.util.List;

import res.LayoutIds;
import res.ViewIds;

public class UpiClientListAdapter extends HeaderListAdapter {

    public UpiClientListAdapter(List items) {
        super(items);
    }

    @Override
    public boolean isHeader(HeaderListData listData) {
        return !(listData instanceof UpiClient);
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemWithIcon, parent, false);
        return new UpiClientViewHolder(view);
    }

    @Override
    public void bindItem(HeaderViewHolder holder, HeaderListData data) {
        UpiClientViewHolder upiClientViewHolder = (UpiClientViewHolder) holder;
        UpiClient upiClient = (UpiClient) data;

        upiClientViewHolder.nameView.setText(upiClient.getName());
        // A null drawable leaves the icon view empty, with no placeholder shown.
        upiClientViewHolder.iconView.setImageDrawable(upiClient.getIcon());
    }

    /**
     * View holder for upi client details with icon & name.
     */
    public static class UpiClientViewHolder extends HeaderViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public UpiClientViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.text);
            iconView = view.findViewById(ViewIds.icon);
        }
    }
}
