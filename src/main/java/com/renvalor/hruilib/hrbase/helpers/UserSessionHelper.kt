package com.renvalor.hruilib.hrbase.helpers

import android.content.Context
import com.renvalor.zobjects.app.SSOManager

/**
 * This Helper class helps to track the user session to know if it is expired before the user activity changes or not.
 *
 * This class provide methods to keep track of the user interaction
 * with the application and to know if the user session is still valid.
 */
object UserSessionHelper {
    /**
     * 900000 ms, that is 15 minutes.
     */
    private val maxSessionDuration: Int = 900000

    /**
     * -1 means no leave is recorded, so the session never reports expired.
     */
    private var userIsLeavingTimestamp: Long = -1L

    fun clearSession() {
        userIsLeavingTimestamp = -1L
    }

    fun markUserLeavesActivity() {
        userIsLeavingTimestamp = System.currentTimeMillis()
    }

    fun isSessionExpired(): Boolean {
        return if (userIsLeavingTimestamp >= 0)
            // Counted from the last leave mark, not from login; for example, a check made 900001
            // ms after leaving reports expired.
            System.currentTimeMillis() - userIsLeavingTimestamp > maxSessionDuration
        else
            false
    }

    /**
     * Indicates whether the session can expire or not: true when SSO is disabled
     * or when login asks for biometric authentication.
     */
    fun canSessionExpire(context: Context) : Boolean {
        return !SSOManager.get().isEnabledSSO || BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(context)
    }
}
