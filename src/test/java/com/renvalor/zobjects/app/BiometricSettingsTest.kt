/*
 * Checks that the biometric setting moves from the older device-wide flag to a per-user value, and
 * that each user keeps a separate value.
 */
package com.renvalor.zobjects.app

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BiometricSettingsTest {
    private val prefs = ZPrefsContext.get()

    @Test
    fun theGlobalSettingMovesToTheFirstUserOnce() {
        // The device-wide flag is true before any user signs in.
        prefs.setBiometricAuthEnabled(true)
        prefs.currentUser = "alice"
        // After Alice's read, the device-wide flag is false. Bob, who signs in later, gets false,
        // so the move happens only once.
        assertTrue(BiometricSettings.isBiometricAuthEnabledByUser)
        assertFalse(prefs.isBiometricAuthEnabled)
        prefs.currentUser = "bob"
        assertFalse(BiometricSettings.isBiometricAuthEnabledByUser)
    }

    @Test
    fun theSettingIsKeptForEachUser() {
        prefs.currentUser = "alice"
        // Alice's value survives Bob's session, and Bob does not see it.
        BiometricSettings.isBiometricAuthEnabledByUser = true
        prefs.currentUser = "bob"
        assertFalse(BiometricSettings.isBiometricAuthEnabledByUser)
        prefs.currentUser = "alice"
        assertTrue(BiometricSettings.isBiometricAuthEnabledByUser)
    }
}
