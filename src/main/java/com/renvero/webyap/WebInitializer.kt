package com.renvero.webyap

import androidx.startup.Initializer
import android.content.Context
import paysdk.SdkInitializer
import webinit.InitCallback

class WebInitializer: Initializer<Unit> {
    override fun create(context: Context) {
        // Each call to create registers a new InitCallback with SdkInitializer; nothing else is set up
        // here.
        SdkInitializer.register(InitCallback())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
