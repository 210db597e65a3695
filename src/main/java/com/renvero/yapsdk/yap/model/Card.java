/*
 * A payment list entry with a masked card number and an addCard flag; HeaderListData keeps the
 * name.
 */
package com.renvero.yapsdk.yap.model;

/**
 * A saved card, or the entry that adds a new card.
 */
public class Card extends HeaderListData {
    public String maskedCard;
    public boolean addCard;

    public Card(String name, String maskedCard, boolean addCard) {
        super(name);
        this.maskedCard = maskedCard;
        this.addCard = addCard;
    }

    public boolean isAddCard() {
        return addCard;
    }

    public String getMaskedCard() {
        return maskedCard;
    }
}
