package sdk;

/**
 * Layout resource ids of the payment SDK, taken from the generated R class.
 */
public abstract class LayoutIds {
  // KYC input screen
  public static final int kycActivity = R.layout.activity_kyc;
}
