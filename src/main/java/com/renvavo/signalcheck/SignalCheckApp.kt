package com.renvavo.signalcheck

import android.app.Application
import com.renvavo.signalcheck.di.AppContainer

/**
 * Application subclass. Builds the object graph once, when the process
 * starts, and hands it to anyone who asks for it.
 */
class SignalCheckApp : Application() {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
