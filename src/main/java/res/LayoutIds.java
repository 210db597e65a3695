package res;

/**
 * Layout resource ids of the payment method lists, taken from the generated R class.
 */
public abstract class LayoutIds {
  // Section row of a list
  public static final int itemSection = R.layout.list_item_section;
  // Item row of a list: icon and text
  public static final int itemWithIcon = R.layout.list_item_with_icon;
}
