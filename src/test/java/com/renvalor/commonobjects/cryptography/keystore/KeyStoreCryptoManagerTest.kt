/*
 * Checks KeyStoreCryptoManager's encrypt, decrypt and clear, and SecretKeyCrypto with keys it is
 * given. Encrypted text is Base64. Every failure, such as empty input, altered or foreign text, or
 * a cleared or different key, must give the fallback, or null when none is passed.
 */
package com.renvalor.commonobjects.cryptography.keystore

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.KeyGenerator

@RunWith(RobolectricTestRunner::class)
class KeyStoreCryptoManagerTest {
    private val manager = KeyStoreCryptoManager.getDefault()

    @Test
    fun tokensRoundTripThroughTheKeystoreKey() {
        val access = manager.encrypt("access-token", "fallback")
        val again = manager.encrypt("access-token")!!
        assertNotEquals("fallback", access)
        // The same text encrypts to different output on each call, and both outputs still decrypt.
        assertNotEquals(access, again)
        assertEquals("access-token", manager.decrypt(access, "fallback"))
        assertEquals("access-token", manager.decrypt(again))
        assertEquals("refresh-token", manager.decrypt(manager.encrypt("refresh-token")))
    }

    @Test
    fun emptyTokensGiveTheFallback() {
        // Empty input is not encrypted: it gives the fallback, or null with no fallback.
        assertEquals("fallback", manager.encrypt("", "fallback"))
        assertNull(manager.encrypt(""))
    }

    @Test
    fun alteredOrForeignTextGivesTheFallback() {
        val bytes = Base64.decode(manager.encrypt("token"), Base64.DEFAULT)
        // Changing the last byte of the decoded output must make decryption fail, not return
        // altered text.
        bytes[bytes.size - 1] = (bytes[bytes.size - 1] + 1).toByte()
        assertEquals("fallback", manager.decrypt(Base64.encodeToString(bytes, Base64.DEFAULT), "fallback"))
        assertEquals("fallback", manager.decrypt("not encrypted", "fallback"))
        // Base64 text that the manager did not produce gives null when no fallback is passed.
        assertNull(manager.decrypt("c2hvcnQ="))
    }

    @Test
    fun clearMakesEarlierValuesUnreadable() {
        val encrypted = manager.encrypt("token")
        // After clear, text encrypted before it no longer decrypts.
        manager.clear()
        assertEquals("fallback", manager.decrypt(encrypted, "fallback"))
    }

    @Test
    fun aGivenKeyDecryptsOnlyWhatItEncrypted() {
        val keys = KeyGenerator.getInstance("AES").apply { init(256) }
        val crypto = SecretKeyCrypto.getDefault(keys.generateKey())
        val encrypted = crypto.encryptWithFallback("token")
        assertEquals("token", crypto.decryptWithFallback(encrypted, "fallback"))
        // A second key from the same generator is a different key and must not decrypt the first
        // key's output.
        assertEquals("fallback", SecretKeyCrypto.getDefault(keys.generateKey()).decryptWithFallback(encrypted, "fallback"))
    }
}
