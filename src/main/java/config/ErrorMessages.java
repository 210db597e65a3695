/*
 * Holds a static map from error-code strings to messages, filled with one entry when the class
 * loads; LinkedHashMap keeps insertion order.
 */
package config;

import common.AppConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ErrorMessages {
  
  public static final ErrorMessages INSTANCE = new ErrorMessages();
  
  private ErrorMessages() {
  }
  
  public static final Map messages;
  
  static {
    messages = new LinkedHashMap();
    messages.put("1006", AppConstants.channel);
  }
}
