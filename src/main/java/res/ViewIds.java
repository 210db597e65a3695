package res;

/**
 * View ids of the payment method lists, taken from the generated R class.
 */
public abstract class ViewIds {
  // Text of a row
  public static final int text = R.id.list_text;
  // Icon of an item row
  public static final int icon = R.id.list_icon;
  // Tag key of the icon: the code or URI of the item it shows
  public static final int iconTag = R.id.list_icon_tag;
}
