package id.obdelix.android

import android.app.Application

/**
 * Holds the application context for the classes that have none of their own, such as AppSession.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set
    }
}
