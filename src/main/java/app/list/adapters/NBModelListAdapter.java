/*
 * Shows NBModel entries with section headers through HeaderListAdapter: non-NBModel entries become
 * header rows. Each NBModel row gets its name and an icon loaded from the model's icon value by
 * SdkUtils.loadImage, with a placeholder drawable. Before the load starts, the icon view is tagged
 * with the model's code under ViewIds.iconTag.
 */
package app.list.adapters;

import app.util2.SdkUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.NBModel;

import java.util.List;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

/**
 * List adapter to display the NBModel list.
 */
public class NBModelListAdapter extends HeaderListAdapter {

    public NBModelListAdapter(List items) {
        super(items);
    }

    @Override
    public boolean isHeader(HeaderListData data) {
        return !(data instanceof NBModel);
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemWithIcon, parent, false);
        return new NBModelViewHolder(view);
    }

    @Override
    public void bindItem(HeaderViewHolder holder, HeaderListData data) {
        NBModelViewHolder nbModelViewHolder = (NBModelViewHolder) holder;
        NBModel nbModel = (NBModel) data;

        // The tag is written before the load begins, so a recycled icon view carries this row's
        // code rather than a previous row's.
        nbModelViewHolder.iconView.setTag(ViewIds.iconTag, nbModel.getCode());
        SdkUtils.loadImage(nbModelViewHolder.iconView, nbModel.getIcon(), DrawableIds.nbIconPlaceholder);
        nbModelViewHolder.nameView.setText(nbModel.getName());
    }

    /**
     * View holder for NBModel details with icon & name.
     */
    public static class NBModelViewHolder extends HeaderViewHolder {

        public NBModelViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.text);
            iconView = view.findViewById(ViewIds.icon);
        }

        public TextView nameView;
        public ImageView iconView;
    }
}
