/*
 * Stores the application context and sets up logging and identifier loading at startup. init must
 * run before getAppContext returns anything but null.
 */
package bootstrap;

import android.content.Context;

import logging.LogInterceptor;
import logging.Logger;
import logging.LoggerConfig;

import app.util.AdvertisingIdHelper;
import app.util.AppSetIdHelper;

public abstract class SdkBootstrap {

  private static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }

  public static void init(Context context, boolean isDebug, String logTag) {
    appContext = context.getApplicationContext();

    // Logger 설정
    LoggerConfig loggerConfig = LoggerConfig.builder()
        .debug(false)
        .level(0)
        .depth(5)
        .tag(logTag)
        .build();

    Logger.setInterceptor(new LogInterceptor(loggerConfig) {
      @Override
      public boolean filter(int level, String tag) {
        // Ignores level and tag: all messages pass when isDebug is true, and none pass when it is
        // false.
        return isDebug;
      }
    });

    AdvertisingIdHelper.loadAdvertisingId(appContext);

    //AppSetId 관리
    AppSetIdHelper.loadAppSetId(appContext);
  }
}
