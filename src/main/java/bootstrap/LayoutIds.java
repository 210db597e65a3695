package bootstrap;

/**
 * Layout resource ids, taken from the generated R class.
 */
public abstract class LayoutIds {
  // Main UI
  public static final int layoutMain = R.layout.activity_main;
  // 주문 확인 Dialog UI
  public static final int layoutDialog = R.layout.dialog_odr_confirm;
  // 주문 확인 Dialog UI Item
  public static final int layoutItem = R.layout.item_odr_confirm;
}
