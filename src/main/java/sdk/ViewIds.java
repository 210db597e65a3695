package sdk;

/**
 * View ids of the payment SDK, taken from the generated R class.
 */
public abstract class ViewIds {
  // Name field of the KYC screen
  public static final int nameLayout = R.id.name_layout;
  // Email field of the KYC screen
  public static final int emailLayout = R.id.email_layout;
  // Submit button of the KYC screen
  public static final int submitButton = R.id.submit_button;
  // Title of the KYC screen
  public static final int topTitle = R.id.top_title;
  // Back button of the KYC screen
  public static final int backIc = R.id.back_ic;
}
