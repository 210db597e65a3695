package res;

/**
 * Drawable resource ids of the payment method lists, taken from the generated R class.
 */
public abstract class DrawableIds {
  // Icon of the add-card entry
  public static final int addCardIcon = R.drawable.list_add_card;
  // Icon of a saved card
  public static final int cardIcon = R.drawable.list_card;
  // Placeholder of a bank's icon
  public static final int nbIconPlaceholder = R.drawable.list_nb_placeholder;
  // Placeholder of a wallet's or a native row's icon
  public static final int iconPlaceholder = R.drawable.list_icon_placeholder;
}
