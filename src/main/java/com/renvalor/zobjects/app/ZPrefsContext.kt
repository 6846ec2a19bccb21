package com.renvalor.zobjects.app

import android.content.Context
import android.content.SharedPreferences
import com.renvalor.commoninterfaces.version.IVersion
import com.renvalor.commonobjects.version.SwVersion

/**
 * The app's preferences: device-wide values, and values kept for the current user only.
 */
class ZPrefsContext private constructor(private val context: Context) {

    /** Device-wide values */
    val localPreferences: SharedPreferences = context.getSharedPreferences(LOCAL_FILE_NAME, Context.MODE_PRIVATE)

    /** The running app's version, from the package's versionName */
    val appVersion: IVersion by lazy {
        SwVersion.fromString(context.packageManager.getPackageInfo(context.packageName, 0).versionName!!)
    }

    /** The HR site that the user signs in to; empty until the sign-in flow sets it */
    var siteUrl: String?
        get() = localPreferences.getString(SITE_URL_KEY, null)
        set(value) = localPreferences.edit().putString(SITE_URL_KEY, value).apply()

    /** The user whose values [getUserValue] and [setUserValue] read and write; set by the sign-in flow */
    var currentUser: String?
        get() = localPreferences.getString(CURRENT_USER_KEY, null)
        set(value) = localPreferences.edit().putString(CURRENT_USER_KEY, value).apply()

    /** The former global biometric setting */
    val isBiometricAuthEnabled: Boolean
        get() = localPreferences.getBoolean(BIOMETRIC_AUTH_ENABLED_KEY, false)

    fun setBiometricAuthEnabled(value: Boolean) {
        localPreferences.edit().putBoolean(BIOMETRIC_AUTH_ENABLED_KEY, value).apply()
    }

    val isRememberCredentials: Boolean
        get() = localPreferences.getBoolean(REMEMBER_CREDENTIALS_KEY, false)

    fun setRememberCredentials(value: Boolean) {
        localPreferences.edit().putBoolean(REMEMBER_CREDENTIALS_KEY, value).apply()
    }

    fun getUserValue(key: String, default: Boolean): Boolean = userPreferences().getBoolean(key, default)

    fun setUserValue(key: String, value: Boolean) {
        userPreferences().edit().putBoolean(key, value).apply()
    }

    private fun userPreferences() =
        context.getSharedPreferences(USER_FILE_NAME_PREFIX + currentUser.orEmpty(), Context.MODE_PRIVATE)

    companion object {
        private const val LOCAL_FILE_NAME = "local_preferences"
        private const val USER_FILE_NAME_PREFIX = "user_preferences_"
        private const val SITE_URL_KEY = "siteUrl"
        private const val CURRENT_USER_KEY = "currentUser"
        private const val BIOMETRIC_AUTH_ENABLED_KEY = "isBiometricAuthEnabled"
        private const val REMEMBER_CREDENTIALS_KEY = "rememberCredentials"

        private lateinit var instance: ZPrefsContext

        /** Sets the one instance up; the app's start calls it with the application context. */
        fun setup(context: Context) {
            instance = ZPrefsContext(context.applicationContext)
        }

        fun get(): ZPrefsContext = instance
    }
}
