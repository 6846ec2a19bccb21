/*
 * Plain JUnit without Robolectric. Login is persistable even before SSO is authorized, but
 * persistent only once SSOManager marks SSO as authorized.
 */
package com.renvalor.zobjects.app

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginPersistenceTest {
    @Test
    fun loginIsPersistentOnceSSOIsAuthorized() {
        SSOManager.get().isSSOAuthorized = false
        assertFalse(LoginPersistence.isLoginPersistent())
        assertTrue(LoginPersistence.isLoginPersistable())
        SSOManager.get().isSSOAuthorized = true
        assertTrue(LoginPersistence.isLoginPersistent())
    }
}
