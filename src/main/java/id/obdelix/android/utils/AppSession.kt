package id.obdelix.android.utils

import android.content.Context
import android.content.SharedPreferences
import id.obdelix.android.App

/**
 * The login session, kept in shared preferences under the keys that login writes. Writers use the
 * application context, readers the context they are given.
 */
class AppSession {

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun setSharedPreferenceString(key: String, value: String?) {
        preferences(App.instance).edit().putString(key, value).apply()
    }

    fun clearSession() {
        preferences(App.instance).edit().clear().apply()
    }

    fun getToken(context: Context): String? = preferences(context).getString("token", null)

    fun getDeviceToken(context: Context): String? = preferences(context).getString("device_token", null)

    /** The login answer saved as JSON at login. */
    fun getLogin(context: Context): String? = preferences(context).getString("login", null)

    fun getIdStore(context: Context): String = preferences(context).getString("idstore", null) ?: ""

    fun getTypeStore(context: Context): String? = preferences(context).getString("typestore", null)

    fun getCurrency(context: Context): String = preferences(context).getString("currency", null) ?: ""

    fun getDecimal(context: Context): String = preferences(context).getString("decimal", null) ?: ""

    fun getLevel(context: Context): String = preferences(context).getString("level", null) ?: ""

    fun getPackage(context: Context): String = preferences(context).getString("package", null) ?: ""

    companion object {
        private const val NAME = "AppSession"
    }
}
