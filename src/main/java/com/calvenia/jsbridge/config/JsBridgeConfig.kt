/*
 * Holds the Application given to the bridge's setup.
 */
package com.calvenia.jsbridge.config

import android.app.Application

class JsBridgeConfig(val application: Application)
