package com.renvalor.commonobjects.cryptography.keystore

import android.util.Log
import com.renvalor.commonobjects.logger.Logger
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

/**
 * A class for managing a key for crypto use in the application.
 */
class KeyStoreCryptoManager(private val keyAlias: String) {

    /**
     * Encrypts a token.
     * [token]: string to be encrypted.
     * [fallback]: default clear [token] to return.
     */
    fun encrypt(token: String?, fallback: String): String {
        // Falls back when the keystore or key is unavailable, when the token is null or empty, or
        // when encryption fails.
        return getSecurityKey()?.encryptWithFallback(token, fallback) ?: fallback
    }

    /**
     * Encrypts a token.
     * [token]: string to be encrypted.
     */
    fun encrypt(token: String?): String? {
        return getSecurityKey()?.encrypt(token)
    }

    /**
     * Decrypts a token.
     * [token]: string to be decrypted.
     * [fallback]: default encrypted [token] to return.
     */
    fun decrypt(token: String?, fallback: String): String {
        // A key created after the data was encrypted fails the GCM check, so the fallback is
        // returned instead of wrong text.
        return getSecurityKey()?.decryptWithFallback(token, fallback) ?: fallback
    }

    /**
     * Decrypts a token.
     * [token]: string to be decrypted.
     */
    fun decrypt(token: String?): String? {
        return getSecurityKey()?.decrypt(token)
    }

    /**
     * @return secret key to be used in encrypt/decrypt operations.
     */
    private fun getSecurityKey(): SecretKeyCrypto? {
        return getKeyStore()?.let {
            // The key is created on first use, so decrypting before anything was encrypted makes a
            // fresh key that cannot open older data.
            SecretKeyGenerator.generateSecretKey(
                it,
                keyAlias
            )
        }
    }

    /**
     * Known keystore exceptions are logged and the keystore instance, if created, is still returned.
     */
    private fun getKeyStore(): KeyStore? {
        var keyStore: KeyStore? = null
        try {
            keyStore = KeyStore.getInstance(SecretKeyGenerator.ANDROID_KEY_STORE)
            // AndroidKeyStore must be loaded before use. It takes no stream or password, hence
            // null.
            keyStore.load(null)
        } catch (e: Exception) {
            // Known errors still return the instance, which may be unloaded. Other exceptions
            // return null.
            when (e) {
                is KeyStoreException,
                is CertificateException,
                is NoSuchAlgorithmException,
                is IOException -> {
                    Logger.Log(e)
                }
                else -> return null
            }
        }

        return keyStore
    }

    /**
     * Delete the crypto key from the keystore.
     */
    fun clear() {
        try {
            // Only KeyStoreException is handled here.
            val keyStore = getKeyStore()!!
            // After deletion the next call creates a new key, so values encrypted earlier can no
            // longer be decrypted.
            if (keyStore.containsAlias(keyAlias)) {
                keyStore.deleteEntry(keyAlias)
            }
        } catch (e: KeyStoreException) {
            Log.e(TAG, e.localizedMessage, e)
        }
    }

    companion object {
        fun getDefault(): KeyStoreCryptoManager {
            // Every caller using this shares one key under the same alias.
            return KeyStoreCryptoManager(DEFAULT_KEY_ALIAS)
        }

        private const val DEFAULT_KEY_ALIAS = "defaultKey"
        private const val TAG = "KeyStoreCryptoManager"
    }
}
