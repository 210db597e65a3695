/*
 * Renders Card entries mixed with section headers on top of HeaderListAdapter, which draws every
 * non-Card entry as a header row. A card flagged as the add-card entry shows its name and the add
 * icon, while every other card shows its getMaskedCard value and the plain card icon.
 */
package app.list.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;

import java.util.List;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

/**
 * List view adapter for showing card list with add card option.
 */
public class CardListAdapter extends HeaderListAdapter {

    public CardListAdapter(List items) {
        super(items);
    }

    @Override
    public boolean isHeader(HeaderListData data) {
        // Every non-Card entry is a header, so the list can hold only Cards and header entries.
        return !(data instanceof Card);
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemWithIcon, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void bindItem(HeaderViewHolder holder, HeaderListData data) {
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        Card card = (Card) data;
        // Holders are recycled between both kinds of card, so each branch sets both text and icon
        // to overwrite what an earlier binding left.
        if (card.isAddCard()) {
            cardViewHolder.nameView.setText(card.getName());
            cardViewHolder.iconView.setImageResource(DrawableIds.addCardIcon);
        } else {
            cardViewHolder.nameView.setText(card.getMaskedCard());
            cardViewHolder.iconView.setImageResource(DrawableIds.cardIcon);
        }
    }

    /**
     * Section list view holder with image & text.
     */
    public static class CardViewHolder extends HeaderViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public CardViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.text);
            iconView = view.findViewById(ViewIds.icon);
        }
    }
}
