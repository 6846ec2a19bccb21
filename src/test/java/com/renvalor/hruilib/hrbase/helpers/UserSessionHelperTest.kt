/*
 * Checks UserSessionHelper's expiry, timed on Robolectric's clock, and the rule that decides
 * whether a session may expire at all, which depends on SSO and on biometric login.
 */
package com.renvalor.hruilib.hrbase.helpers

import android.hardware.biometrics.BiometricManager
import com.renvalor.zobjects.app.BiometricSettings
import com.renvalor.zobjects.app.SSOManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// UserSessionHelper's clock then follows Robolectric's.
@Config(instrumentedPackages = ["com.renvalor.hruilib.hrbase.helpers"])
class UserSessionHelperTest {
    /**
     * Robolectric's application, passed as the context whose BiometricManager is shadowed.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theSessionExpiresFifteenMinutesAfterTheUserLeaves() {
        // Clears any leave time left from earlier, so expiry is measured only from the leave
        // below.
        UserSessionHelper.clearSession()
        assertFalse(UserSessionHelper.isSessionExpired())
        UserSessionHelper.markUserLeavesActivity()
        // At exactly 15 minutes after leaving, the session is still valid; one more millisecond
        // expires it. The limit is therefore elapsed time strictly above 15 minutes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15))
        assertFalse(UserSessionHelper.isSessionExpired())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        assertTrue(UserSessionHelper.isSessionExpired())
        // Clearing after expiry makes the session valid again.
        UserSessionHelper.clearSession()
        assertFalse(UserSessionHelper.isSessionExpired())
    }

    @Test
    fun withSSOOnlyABiometricLoginLetsTheSessionExpire() {
        // Without SSO the session may always expire; with SSO it may expire only while biometric
        // login is usable.
        SSOManager.get().isEnabledSSO = false
        assertTrue(UserSessionHelper.canSessionExpire(app))
        SSOManager.get().isEnabledSSO = true
        assertFalse(UserSessionHelper.canSessionExpire(app))
        // The user's biometric setting alone turns expiry back on while the shadowed device can
        // still authenticate.
        BiometricSettings.isBiometricAuthEnabledByUser = true
        assertTrue(UserSessionHelper.canSessionExpire(app))
        // Makes the shadowed BiometricManager report that it cannot authenticate, so biometric
        // login no longer counts even with the user's setting on.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        assertFalse(UserSessionHelper.canSessionExpire(app))
    }
}
