/*
 * Lists Walts entries with section headers through HeaderListAdapter: entries that are not Walts
 * become header rows. Each Walts row shows its name and an icon loaded by SdkUtils.loadImage from
 * getIcon, falling back to DrawableIds.iconPlaceholder.
 */
package app.list.adapters;

import app.util2.SdkUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.Walts;

import java.util.List;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

public class WaltsListAdapter extends HeaderListAdapter {

    public WaltsListAdapter(List items) {
        super(items);
    }

    @Override
    public boolean isHeader(HeaderListData data) {
        // Every non-Walts entry counts as a header, so the base class shows it with getName in the
        // section layout.
        return !(data instanceof Walts);
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemWithIcon, parent, false);
        return new WaltsViewHolder(view);
    }

    @Override
    public void bindItem(HeaderViewHolder holder, HeaderListData data) {
        WaltsViewHolder waltsViewHolder = (WaltsViewHolder) holder;
        Walts walts = (Walts) data;

        // The code tag is set before the load, so the reused icon view refers to this row and not
        // to one bound earlier.
        waltsViewHolder.iconView.setTag(ViewIds.iconTag, walts.getCode());
        SdkUtils.loadImage(waltsViewHolder.iconView, walts.getIcon(), DrawableIds.iconPlaceholder);
        waltsViewHolder.nameView.setText(walts.getName());
    }

    /**
     * View holder for the view to show wallet details with icon & name.
     */
    public static class WaltsViewHolder extends HeaderViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public WaltsViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.text);
            iconView = view.findViewById(ViewIds.icon);
        }
    }
}
