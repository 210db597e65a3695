package com.renvero.webyap

import M.a_2
import android.content.Context
import sdk.SdkInitializer
import webinit.InitCallback

class WebInitializer: a_2<Unit> {
    override fun b(context: Context) {
        // Each call to b registers a new InitCallback with SdkInitializer; nothing else is set up
        // here.
        SdkInitializer.register(InitCallback())
    }

    override fun a(): List<Class<out a_2<*>>> = emptyList()
}
