package sdk;

/**
 * String resource ids of the payment SDK, taken from the generated R class.
 */
public abstract class StringIds {
  // Title of the KYC screen
  public static final int kycTitle = R.string.kyc_title;
  // Error of an invalid email
  public static final int emailInvalid = R.string.email_invalid;
}
